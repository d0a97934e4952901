// Stand-in for libHaru's page orientation enum (the name the callers use).
package org.libharu;

public enum a {
	PORTRAIT
}
