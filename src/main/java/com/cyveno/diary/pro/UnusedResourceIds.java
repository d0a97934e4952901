/*
 * Empty final class that declares no fields or methods.
 */
package com.cyveno.diary.pro;

public final class UnusedResourceIds {
}
