// Stand-in for libHaru's page size enum.
package org.libharu;

public enum PageSize {
	A4
}
