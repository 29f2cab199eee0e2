/* Stand-in for the lzy ImagePicker (jeasonlzy, video-capable fork), not served by any registry: only the members
   this app calls. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** One picked image or video: a local file. */
public class ImageItem implements Serializable {
    /** Absolute path of the file. */
    public String path;
    /** e.g. "image/jpeg" or "video/mp4". */
    public String mimeType;
    /** Length of a video in milliseconds, 0 for an image. */
    public long duration;
}
