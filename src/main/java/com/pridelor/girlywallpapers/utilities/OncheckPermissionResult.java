package com.pridelor.girlywallpapers.utilities;

/**
 * The answer to a permission request: true when all were granted.
 */
public interface OncheckPermissionResult {
    void onCheckPermisiionResult(boolean value);
}
