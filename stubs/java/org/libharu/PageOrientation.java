// Stand-in for libHaru's page orientation enum.
package org.libharu;

public enum PageOrientation {
	PORTRAIT
}
