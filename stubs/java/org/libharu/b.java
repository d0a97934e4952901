// Stand-in for libHaru's page size enum (the name the callers use).
package org.libharu;

public enum b {
	A4
}
