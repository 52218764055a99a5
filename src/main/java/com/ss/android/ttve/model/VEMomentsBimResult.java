/*
 * Holds the outcome of analysing one piece of media, either as an error or as a full set of face,
 * tag, score, similarity and reframe results. The two top-level constructors split the fields: one
 * sets only error, the other sets every field except error and leaves it null. The nested types
 * are plain value holders whose constructors copy their arguments into public fields. Bbox alone
 * computes its fields, turning normalized edges into integer corners. @Keep stops code shrinking
 * from removing or renaming these classes and members.
 */
package com.ss.android.ttve.model;

import androidx.annotation.Keep;

@Keep
public class VEMomentsBimResult {
    public VEMomentError error;
    public FaceFeature[] faceFeatures;
    /**
     * One float vector per entry; the full constructor keeps the caller's outer array, not a copy.
     */
    public float[][] faceVerifyFeatures;
    public MomentTag[] momentTags;
    /**
     * Both flags stay false when the error-only constructor is used.
     */
    public boolean isLeader;
    public boolean isPorn;
    public ScoreInfo totalScoreInfo;
    public ScoreInfo[] scoreInfos;
    public MomentFeature similarityFeature;
    /**
     * Each entry pairs a score with a ReframeBoundingBox.
     */
    public ReframeInfo[] reFrameInfos;
    public float[] c3Feature;

    @Keep
    public static class ReframeInfo {
        public float reframeScore;
        public ReframeBoundingBox reframeBoundingBox;

        public ReframeInfo(float reframeScore, ReframeBoundingBox reframeBoundingBox) {
            this.reframeScore = reframeScore;
            this.reframeBoundingBox = reframeBoundingBox;
        }
    }

    @Keep
    public static class ReframeBoundingBox {
        /**
         * A box given by its center, its size and rotateAngle rather than by edges; this code
         * fixes no unit for any of them.
         */
        public float centerX;
        public float centerY;
        public float width;
        public float height;
        public float rotateAngle;

        public ReframeBoundingBox(float centerX, float centerY, float width, float height, float rotateAngle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.width = width;
            this.height = height;
            this.rotateAngle = rotateAngle;
        }
    }

    @Keep
    public static class ScoreInfo {
        public float frameTimestamp;
        public float score;
        public float faceScore;
        public float qualityScore;
        public float sharpnessScore;
        public float meaninglessScore;
        public float portraitScore;

        /**
         * Leaves all seven scores at 0.
         */
        public ScoreInfo() {
        }

        public ScoreInfo(float frameTimestamp, float score, float faceScore,
                         float qualityScore, float sharpnessScore,
                         float meaninglessScore, float portraitScore
        ) {
            this.frameTimestamp = frameTimestamp;
            this.score = score;
            this.faceScore = faceScore;
            this.qualityScore = qualityScore;
            this.sharpnessScore = sharpnessScore;
            this.meaninglessScore = meaninglessScore;
            this.portraitScore = portraitScore;
        }
    }

    @Keep
    public static class MomentFeature {
        public byte[] featureData;

        public MomentFeature() {

        }

        public MomentFeature(byte[] featureData) {
            this.featureData = featureData;
        }
    }

    @Keep
    public static class MomentTag {
        public long tagId;
        public String name;
        public int type;
        public float confidence;

        public MomentTag() {

        }

        public MomentTag(long tagId, String name, int type, float confidence) {
            this.tagId = tagId;
            this.name = name;
            this.type = type;
            this.confidence = confidence;
        }
    }

    @Keep
    public static class FaceFeature {
        public long faceId;
        public float yaw;
        public float pitch;
        public float roll;
        public float realFaceProb;
        public float quality;
        public float boyProb;
        public float age;
        public float happyScore;
        /**
         * rect keeps float edges while bbox keeps integer corners; the full constructor stores
         * both as given, so either may be null.
         */
        public Rect rect;
        public Bbox bbox;

        public FaceFeature() {

        }

        public FaceFeature(long faceId, float yaw, float pitch, float roll, float realFaceProb, float quality,
                           float boyProb, float age, float happyScore, Rect rect, Bbox bbox) {
            this.faceId = faceId;
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
            this.realFaceProb = realFaceProb;
            this.quality = quality;
            this.boyProb = boyProb;
            this.age = age;
            this.happyScore = happyScore;
            this.rect = rect;
            this.bbox = bbox;
        }
    }

    @Keep
    public static class Bbox {
        /**
         * Eight integer coordinates, an x and a y for each of four corners. The six-argument
         * constructor gives lu and ld the same x, ru and rd the same x, lu and ru the same y, and
         * ld and rd the same y.
         */
        public int ld_x, ld_y;
        public int rd_x, rd_y;
        public int lu_x, lu_y;
        public int ru_x, ru_y;

        public Bbox() {

        }

        // Scales normalized edges by the frame size into the four corners.
        public Bbox(float left, float top, float right, float bottom, int width, int height) {
            // Each corner shares values with two others, so the result is always an axis-aligned
            // box. Example: edges 0.25, 0.25, 0.5, 0.75 on a 1920 by 1080 frame give x values 480
            // and 960 and y values 270 and 810. The int cast truncates, so a product of 479.9
            // becomes 479.
            lu_x = ld_x = (int) (left * width);
            ru_x = rd_x = (int) (right * width);
            lu_y = ru_y = (int) (top * height);
            ld_y = rd_y = (int) (bottom * height);
        }
    }

    @Keep
    public static class Rect {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public Rect() {

        }

        /**
         * Stores the edges unscaled, unlike Bbox, which multiplies them by the frame size.
         */
        public Rect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Error-only result: every other field keeps its default, null for references and false for
     * the flags.
     */
    public VEMomentsBimResult(VEMomentError error) {
        this.error = error;
    }

    /**
     * Success result: stores each argument reference directly and leaves error null.
     */
    public VEMomentsBimResult(final FaceFeature[] faceFeatures, final float[][] faceVerifyFeatures,
                              final MomentTag[] momentTags, boolean isLeader, boolean isPorn,
                              final ScoreInfo totalScoreInfo, final ScoreInfo[] scoreInfos,
                              final MomentFeature similarityFeature, final ReframeInfo[] reFrameInfos,
                              float[] c3Feature
    ) {
        this.faceFeatures = faceFeatures;
        this.faceVerifyFeatures = faceVerifyFeatures;
        this.momentTags = momentTags;
        this.isLeader = isLeader;
        this.isPorn = isPorn;
        this.totalScoreInfo = totalScoreInfo;
        this.scoreInfos = scoreInfos;
        this.similarityFeature = similarityFeature;
        this.reFrameInfos = reFrameInfos;
        this.c3Feature = c3Feature;
    }
}
