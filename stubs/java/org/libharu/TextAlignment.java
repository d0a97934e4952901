// Stand-in for libHaru's text alignment enum.
package org.libharu;

public enum TextAlignment {
	LEFT, RIGHT
}
