package com.he.effect;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LOOKUP_CHECKSUM = "bcb0953ec5694562";
    public static final String TT_FACE_CHECKSUM = "bc6ea2bbf900c42a";
    public static final String TT_FACE_EXTRA_CHECKSUM = "9920c1e0af36abe5";
    public static final String TT_ANIMOJI_CHECKSUM = "98e091c0a6b756d1";
    public static final String TT_SLAM_CHECKSUM = "29b664ebb50aa18f";
    public static final String TT_HAIR_CHECKSUM = "829fd1490039ad1a";
    public static final String TT_SKELETON_CHECKSUM = "4cfff1f96a7f0df4";
    public static final String TT_HAND_KP_CHECKSUM = "008b13a07caf7bb3";
    public static final String TT_HAND_GESTURE_CHECKSUM = "d9ba7886b1ebcdf9";
    public static final String TT_HAND_DET_CHECKSUM = "140f926684870d0d";
    public static final String TT_HAND_BOX_CHECKSUM = "3a20f7832ed58bc9";
    public static final String TT_MATTING_CHECKSUM = "ea1158c9c87b1537";
    public static final int LOOKUP_LENGTH = 131088;
    public static final int TT_FACE_LENGTH = 905491;
    public static final int TT_FACE_EXTRA_LENGTH = 1035871;
    public static final int TT_ANIMOJI_LENGTH = 624338;
    public static final int TT_SLAM_LENGTH = 7168;
    public static final int TT_HAIR_LENGTH = 79992;
    public static final int TT_SKELETON_LENGTH = 400587;
    public static final int TT_HAND_KP_LENGTH = 342490;
    public static final int TT_HAND_GESTURE_LENGTH = 225333;
    public static final int TT_HAND_DET_LENGTH = 61985;
    public static final int TT_HAND_BOX_LENGTH = 529765;
    public static final int TT_MATTING_LENGTH = 206960;
    public static final String LOOKUP = "lookup.pkm";
    public static final String TT_FACE = "tt_face_v10.0.model";
    public static final String TT_FACE_EXTRA = "tt_face_extra_v12.0.model";
    public static final String TT_ANIMOJI = "animoji_v5.0.model";
    public static final String TT_SLAM = "ttslammodel_v5.0.model";
    public static final String TT_HAIR = "tt_hair_v10.0.model";
    public static final String TT_SKELETON = "tt_skeleton_v7.0.model";
    public static final String TT_HAND_KP = "tt_hand_kp_v6.0.model";
    public static final String TT_HAND_GESTURE = "tt_hand_gesture_v11.0.model";
    public static final String TT_HAND_DET = "tt_hand_det_v11.0.model";
    public static final String TT_HAND_BOX = "tt_hand_box_reg_v12.0.model";
    public static final String TT_MATTING = "tt_matting_v13.0.model";
    @Deprecated
    public static final String APPLICATION_ID = "com.he.effect";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 4090090;
    public static final String VERSION_NAME = "smash-4.9.0";
    public static final String LIBRARY_PACKAGE_NAME = "com.he.effect";
}
