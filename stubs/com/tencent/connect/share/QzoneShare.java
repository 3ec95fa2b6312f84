// Stand-in for the QQ SDK: the image-list key of a share to Qzone.
package com.tencent.connect.share;

public class QzoneShare {
	public static final String SHARE_TO_QZONE_KEY_IMAGE_URL = "imageUrl";
}
