package com.ss.android.model;

/**
 * The enum Item type.
 *
 * 
 */
public enum ItemType {
	/**
	 * Image item type.
	 */
	IMAGE(com.ss.android.model.ItemType.V_IMAGE),
	/**
	 * Video item type.
	 */
	VIDEO(com.ss.android.model.ItemType.V_VIDEO),
	/**
	 * Essay item type.
	 */
	ESSAY(com.ss.android.model.ItemType.V_ESSAY),
	/**
	 * Article item type.
	 */
	ARTICLE(com.ss.android.model.ItemType.V_ARTICLE),
	/**
	 * Activity item type.
	 */
	ACTIVITY(com.ss.android.model.ItemType.V_ACTIVITY),
	/**
	 * Topic item type.
	 */
	TOPIC(com.ss.android.model.ItemType.V_TOPIC),
	/**
	 * Answer item type.
	 */
	ANSWER(com.ss.android.model.ItemType.V_ANSWER),
	/**
	 * Question item type.
	 */
	QUESTION(com.ss.android.model.ItemType.V_QUESTION),
	/**
	 * Ugcvideo item type.
	 */
	UGCVIDEO(com.ss.android.model.ItemType.V_UGCVIDEO),

	;

    /**
     * These values are the stored item types in nativeInt. Adding a type needs a constant, an enum
     * entry and a matching case in fromValue.
     */
    public static final int V_IMAGE = 1;
    public static final int V_VIDEO = 2;
    public static final int V_ESSAY = 3;
    public static final int V_ARTICLE = 4;
    public static final int V_ACTIVITY = 5;
    public static final int V_TOPIC = 6;
    public static final int V_ANSWER = 7;
    public static final int V_QUESTION = 8;
    public static final int V_UGCVIDEO = 9;

    final int nativeInt;

    ItemType(int ni) {
        nativeInt = ni;
    }

    /**
     * From value item type.
     *
     * @param value the value
     * @return the item type
     */
    public static ItemType fromValue(int value) {
        // Cases need not follow declaration order (ARTICLE comes before ESSAY here). Each value
        // maps to exactly one constant.
        switch (value) {
            case com.ss.android.model.ItemType.V_IMAGE:
                return IMAGE;
            case com.ss.android.model.ItemType.V_VIDEO:
                return VIDEO;
            case com.ss.android.model.ItemType.V_ARTICLE:
                return ARTICLE;
            case com.ss.android.model.ItemType.V_ESSAY:
                return ESSAY;
            case com.ss.android.model.ItemType.V_ACTIVITY:
                return ACTIVITY;
            case com.ss.android.model.ItemType.V_TOPIC:
                return TOPIC;
            case com.ss.android.model.ItemType.V_ANSWER:
                return ANSWER;
            case com.ss.android.model.ItemType.V_QUESTION:
                return QUESTION;
            case com.ss.android.model.ItemType.V_UGCVIDEO:
                return UGCVIDEO;
        }

        // Any value without a case, such as 0, negatives or 10 and above, returns null rather than
        // throwing, so callers must check for null.
        return null;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public int getValue()
    {
        return nativeInt;
    }

}
