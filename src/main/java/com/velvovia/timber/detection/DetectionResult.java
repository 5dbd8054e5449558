/*
 * Outcome of a tree search, built only by three factories: a found tree, a plain rejection, or a
 * rejection for passing the log limit. valid() is true exactly when tree data is present, so
 * callers use tooLarge() to tell the two rejections apart.
 */
package com.velvovia.timber.detection;

import com.velvovia.timber.model.TreeData;

public final class DetectionResult {
    private final TreeData treeData;
    private final boolean tooLarge;

    private DetectionResult(TreeData treeData, boolean tooLarge) {
        this.treeData = treeData;
        this.tooLarge = tooLarge;
    }

    public static DetectionResult valid(TreeData treeData) {
        return new DetectionResult(treeData, false);
    }

    public static DetectionResult invalid() {
        return new DetectionResult(null, false);
    }

    public static DetectionResult exceededLimit() {
        return new DetectionResult(null, true);
    }

    public boolean valid() {
        return treeData != null;
    }

    public boolean tooLarge() {
        return tooLarge;
    }

    public TreeData treeData() {
        return treeData;
    }
}
