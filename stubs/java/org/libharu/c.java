// Stand-in for libHaru's text alignment enum (the name the callers use).
package org.libharu;

public enum c {
	LEFT, RIGHT
}
