/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.pridelor.girlywallpapers.fragments;

public final class EmptyHolderC2 {
}
