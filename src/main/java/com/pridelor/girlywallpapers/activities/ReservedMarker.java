/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.pridelor.girlywallpapers.activities;

public final class ReservedMarker {
}
