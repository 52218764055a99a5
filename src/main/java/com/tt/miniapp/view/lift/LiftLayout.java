/*
 * Implements a sliding overlay container that moves a content view and its header between a
 * full-height position, a partial-height position and a fully hidden position. All geometry comes
 * from one number, mTargetOffset, the downward translation of the content from the top;
 * layoutChildren turns it into translations, heights, alphas and visibility for the header,
 * content, capsule button and left container. Touches pass through dispatchTouchEvent,
 * onInterceptTouchEvent and onTouchEvent with handleMoveTouchEvent, which choose a transitional
 * state and move the offset through fingerScroll and updateScroll. On release the AutoScroller
 * animates to the chosen resting position, then commits the resting state and notifies the
 * StateChangeListener. updateOffset needs a measured height, because the half position and drag
 * thresholds it computes stay zero until then; onMeasure runs it first, and invalidateConfig and
 * doSomethingForCustom run it again.
 */
package com.tt.miniapp.view.lift;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar;
import com.bytedance.bdp.appbase.ui.image.RoundedImageView;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions;
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService;
import com.tt.miniapp.R;
import com.tt.miniapp.view.refresh.SwipeSizeDetectLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Children are found by id, and the header, content, capsule button and left container may each be
 * absent; the layout methods skip any of them that are null.
 */
public class LiftLayout extends RelativeLayout {
    public static final String TAG = "LiftLayout";
    /**
     * Length in milliseconds of every release animation started by scrollReleaseToFull,
     * scrollReleaseToHalf and scrollReleaseToHide.
     */
    private static final int DURATION = 350;
    /**
     * Returned by getMotionEventX and getMotionEventY when the tracked pointer is missing from the
     * event; callers store it directly as a coordinate rather than testing for it.
     */
    private static final int INVALID_COORDINATE = -1;
    /**
     * Marks that no pointer is tracked; set on up or cancel, and checked before a move is
     * intercepted and before the up path resets pointer state.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * One of the STATE codes. Only STATE_EXPANDED is non-negative; the negative codes cover the
     * two lower resting positions as well as the dragging and release states.
     */
    private int mState = STATE.STATE_EXPANDED;
    private int mHeaderHeight;
    /**
     * Downward translation of the content from the top in pixels: 0 when expanded,
     * mHalfScreenOffset when half-expanded, the measured height when hidden. Only
     * fixCurrentStatusLayout, updateScroll and the release clamp in onTouchEvent write it, and
     * every layout method reads it.
     */
    private int mTargetOffset;
    /**
     * Fraction of the measured height plus bottom padding that the half-expanded panel covers;
     * setHalfScreenRate keeps it in (0, 1] and updateOffset turns it into pixels.
     */
    private float mHalfScreenRate = 0.7f;
    private float mHalfScreenOffset; // state = half_expanded offset
    /**
     * Status bar height read in onAttachedToWindow; it enters the half position, the outside-tap
     * strip, button placement, rounding and shadow height depending on the style flags.
     */
    private float mHeaderStatusBarHeight;
    /**
     * Offset from the top beyond which a drag no longer heads for full screen; updateOffset sets
     * it to the larger of a quarter of the space above the half panel and the header height.
     */
    private float mHalfScreenTriggerOffset;
    /**
     * Offset beyond which a drag heads for hidden; updateOffset sets it to the space above the
     * half panel plus the larger of a quarter of mHalfScreenOffset and the header height.
     */
    private float mCloseScreenTriggerOffset;
    private int mCapsuleButtonType = 2; // 0:not show
    private boolean mDragUpWhenHalState = true; //小程序文档，上划唤起full只有设置完才可以。！
    private boolean mDragDownWhenHalfState = true;//小程序文档，可以通过下滑手势将大浮层关闭；
    private AutoScroller mAutoScroller;
    private ImageView mCapsuleButton = null;
    private FrameLayout mLeftContainer = null;
    /**
     * The back and company icons are built once with the view and reused; setLeftViewState
     * configures one of them and adds it to mLeftContainer.
     */
    private final ImageView backIcon = new ImageView(getContext());
    private final RoundedImageView companyIcon = new RoundedImageView(getContext());
    /**
     * Last light-background value from LiftLayoutIsLightBackgroundListener; null until the first
     * report, which lets the listener and setCapsuleButtonType tell whether colours were ever
     * applied.
     */
    Boolean isLightBackgroundPre = null;
    BdpTitleBar.LeftViewState mLeftViewState = BdpTitleBar.LeftViewState.NONE;

    private float mRoundRadius = 0;
    /**
     * Scaled touch slop read in onAttachedToWindow; before attachment it is 0, so any movement
     * exceeds it.
     */
    private int mTouchSlop;
    private View mTargetView;

    private ViewGroup mHeaderView;
    private StateChangeListener mChangeListener;
    /**
     * Start point of the gesture, re-based when pointers change; onInterceptTouchEvent measures
     * total movement from here, while handleMoveTouchEvent measures from mLastX and mLastY.
     */
    private float mInitDownX;
    private float mInitDownY;

    // 获得接触屏幕时的基准障碍物，用来判断拖拽事件
    private float mLastX;
    /**
     * Previous coordinates of the active pointer, so handleMoveTouchEvent works with per-event
     * steps.
     */
    private float mLastY;
    /**
     * Pointer id whose coordinates drive the drag; reset to INVALID_POINTER after up or cancel.
     */
    private int mActivePointerId;
    /**
     * State captured at the down event by handleInterceptDownEvent, so the release thresholds can
     * treat a drag begun at full screen differently from one begun half-expanded.
     */
    private int moveFormState = STATE.STATE_EXPANDED;
    /**
     * Set by setEnableLift; when false, dispatch and intercept fall through to RelativeLayout, and
     * handleMoveTouchEvent consumes moves without moving anything.
     */
    private boolean mEnableLift = false;
    private boolean mIsCustomBarStyle = false;// 这个变量不会因为切换横竖屏变化
    //滑动的过程中是否需要对header进行平移操作
    private boolean doSomethingFortransparentMode = false;
    /**
     * Whether the status bar height is taken off the half position and used in rounding and shadow
     * height; custom style forces it false.
     */
    private boolean mHideStatusBarWhenHalf = true;
    /**
     * Set by updateScroll whenever the offset moves during the gesture; on release it lets
     * onFullScreen fire after a drag back to the top.
     */
    private boolean mSetStateToDragOnMove = false;
    /**
     * True from the first fingerScroll of a gesture until its up or cancel, so onDraggingStart
     * fires once per gesture.
     */
    private boolean mUserDragging = false;
    private boolean mInterceptedMoveEvent;
    View.OnClickListener companyIconClick = null;
    View.OnClickListener backIconClick = null;

    public LiftLayout(Context context) {
        this(context, null);
    }

    public LiftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tells whether a touch at downY lands in the uncovered strip above the panel: from 0 to
     * mTargetOffset, widened by the status bar height unless in custom or transparent mode. With
     * offset 540 and a 60 px status bar, a tap at y = 580 counts as outside; at full screen
     * nothing does.
     */
    private boolean clickOnOutSideArea(float downY) {
        if (mTargetOffset <= 0) {
            return false;
        }
        boolean statusBarHeightCompensation = !mIsCustomBarStyle && !doSomethingFortransparentMode;
        return downY <= (statusBarHeightCompensation ? mTargetOffset + mHeaderStatusBarHeight : mTargetOffset) && downY >= 0;
    }

    /**
     * True when downY lies in a band that starts at the panel's top edge and reaches touchSlop
     * pixels down; callers pass mHeaderHeight, so the band is the header strip moving with the
     * panel.
     */
    private boolean dragInHeader(float downY, float touchSlop) {
        return downY >= mTargetOffset &&
                downY <= mTargetOffset + touchSlop;
    }

    /**
     * Moves the panel by one finger step, announcing onDraggingStart on the first step of a
     * gesture. A step that would carry the offset across zero is cut to land exactly on 0: with
     * offset 5 and a step of -12 the target would be -7, so the step becomes -5.
     */
    private void fingerScroll(float dragDistance) {
        float targetDistance = (mTargetOffset + dragDistance);

        if ((targetDistance > 0 && mTargetOffset < 0) || (targetDistance < 0 && mTargetOffset > 0)) {
            // 避免滑动越过原界面时候出现抖动，综上判断，提早过完
            dragDistance = -mTargetOffset;
        }
        //批量up、down事件只触发一次回调
        if (!mUserDragging) {
            mUserDragging = true;
            if (mChangeListener != null) {
                mChangeListener.onDraggingStart();
            }
        }
        updateScroll(dragDistance);
    }

    /**
     * Snaps mTargetOffset to the exact position of the current resting state and lays the children
     * out; dragging and release states are left untouched. The half position is rounded to the
     * nearest pixel, so 539.6 becomes 540.
     */
    private void fixCurrentStatusLayout() {
        if (STATE.isHalfExpand(mState)) {
            mTargetOffset = (int) (mHalfScreenOffset + 0.5f);
            layoutChildren();
        } else if (STATE.isExpand(mState)) {
            mTargetOffset = 0;
            layoutChildren();
        } else if (STATE.isHidden(mState)) {
            mTargetOffset = getMeasuredHeight();
            layoutChildren();
        }
    }

    /**
     * The pointer id is looked up in each event because pointer indexes shift as fingers go down
     * and up; an absent id yields INVALID_COORDINATE.
     */
    private float getMotionEventX(MotionEvent ev, int activePointerId) {
        final int index = ev.findPointerIndex(activePointerId);
        if (index < 0) {
            return INVALID_COORDINATE;
        }

        return ev.getX(index);
    }

    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = ev.findPointerIndex(activePointerId);

        if (index < 0) {
            return INVALID_COORDINATE;
        }

        return ev.getY(index);
    }

    /**
     * Like hideView and showView, this writes visibility only when it differs, because these run
     * on every layout pass during a drag.
     */
    private void goneView(View view) {
        if (view.getVisibility() != GONE) {
            view.setVisibility(GONE);
        }
    }

    /**
     * Starts a gesture on the intercept path: it clears the intercepted-move flag, records the
     * starting state, and tracks the first pointer and its coordinates. It returns true only when
     * the layout is still in STATE_DRAGGING, so the whole new gesture goes to onTouchEvent instead
     * of the children.
     */
    private boolean handleInterceptDownEvent(MotionEvent ev) {
        mInterceptedMoveEvent = false;
        moveFormState = mState;
        BdpLogger.d(TAG, "touch from state=" + STATE.getStatus(moveFormState));
        mActivePointerId = ev.getPointerId(0);
        mInitDownY = mLastY = getMotionEventY(ev, mActivePointerId);
        mInitDownX = mLastX = getMotionEventX(ev, mActivePointerId);
        if (STATE.isDragging(mState)) {
            //当处于dragginState的时候，如果onTouch走完了，需要将它的所有事件都拦截住，不然再次down事件的时候，onTouch不消费，会下发给下层view
            BdpLogger.i(TAG, "intercept in down isDragging");
            return true;
        }
        return false;
    }

    /**
     * Decides from the total movement since the down point whether a move is taken from the
     * children. A vertical drag needs |dy| above both |dx| and the touch slop: dy 40 with dx 10
     * and slop 16 qualifies, dy 10 does not. The checks run in order. An upward drag from half
     * state stays with the children when drag-up is off. A drag begun in the header band is taken.
     * A downward drag is taken when the content is at its top and drag-down is on. An upward drag
     * is taken in any negative state.
     */
    private boolean handleInterceptMoveEvent(float yInitDiff, float xInitDiff) {
        //不让的话，如果只是偏向左滑和右滑的话，view都无法滑动了！因为这个思路是不拦截交给onTouch处理，而在onTouch里面会因为判断可滑动而消费，
        // 而那个时候会让view的滑动一下为0 了！！！
        boolean isVerticalDrag = Math.abs(yInitDiff) > Math.abs(xInitDiff) && Math.abs(yInitDiff) > mTouchSlop;

        //屏蔽上滑uplift
        if (yInitDiff < 0 && isVerticalDrag && STATE.isHalfExpand(moveFormState) && !mDragUpWhenHalState) {
            BdpLogger.d(TAG, "intercept in up vertical DragUpWhenHalState false");
            return false;
        }
        // 在header内移动，拦截处理
        if (dragInHeader(mInitDownY, mHeaderHeight) && isVerticalDrag) {
            BdpLogger.i(TAG, "intercept in down dragInHeader");
            return true;
        }
        //不在header 拖拽而且可以下拉的话，也不可以看做是要拖拽浮层，而是点击到浮层内部了，所以不allow;
        //但是如果下拉的时候，上方就有header可以滑动，下拉的动力不应该给内部，毕竟拖拽了；为何静止的状态下，内部也不要，那就应该不在这判断
        //如果onTouchEvent我们可以判断的话，那么我们可以先赋值表示已经拦截过了，这样后续的move里面就不用再执行很多判断了，直接拦截就好了！
        boolean reachTop = yInitDiff > 0 && isVerticalDrag && onCheckCanRefresh();
        if (reachTop && mDragDownWhenHalfState) {
            BdpLogger.i(TAG, "Intercepted yInitDiff" + yInitDiff);
            return true;
        }
        //可滑动情况下，强行拦截 move
        if (isVerticalDrag && yInitDiff < 0 && STATE.isRefreshStatus(mState)) {
            BdpLogger.i(TAG, "intercept in move  isReleaseToHalf " + STATE.getStatus(mState));
            return true;
        }
        return false;
    }

    /**
     * @param ev   处理move事件， 解决和webview、overlayView的滑动(会切换整体的状态变化)
     * @return 如何返回flase，请确保在false上面走了onTouch动作，不然在解释cancel事件的时候就返回了！建议在开头的touch中直接return true消费掉，之后的事件都
     *  会传递到这里，这样就不用考虑不断拦截内部子view生命周期了！！！
     */
    private boolean handleMoveTouchEvent(MotionEvent ev) {
        // With lift disabled, moves are consumed here, so they neither reach the default handling
        // nor move the panel.
        if (!mEnableLift && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        // Steps are measured from the previous event, not from the down point as in
        // onInterceptTouchEvent, so each call moves the panel by this event's movement only.
        final float y = getMotionEventY(ev, mActivePointerId);
        final float x = getMotionEventX(ev, mActivePointerId);
        float yInitDiff = y - mLastY;
        float xInitDiff = x - mLastX;
        mLastY = y;
        mLastX = x;
        // isVerticalDrag is true here when the horizontal step beats both the vertical step and
        // the touch slop; such moves go to RelativeLayout's default handling and leave the panel
        // alone.
        boolean isVerticalDrag = Math.abs(xInitDiff) > Math.abs(yInitDiff) && Math.abs(xInitDiff) > mTouchSlop;
        if (isVerticalDrag) {
            //当一个viewGroup先拦截处理了，在当前Layout层次中需要像父类传递下去，本身会调用super.onTouch不消费。
            // 如果当前状态的水平的横向状态，则将滑动事件直接 return super.onTouchEvent(ev)到父类viewGroup，因为这种情况onIntercept已经不拦截上层事件了。
            return super.onTouchEvent(ev);
        }
        //展开的时候网页如果能够上拉，那么就可以正常上拉
        if (STATE.isExpand(mState)) {
            boolean reachTop = onCheckCanRefresh() || dragInHeader(mInitDownY, mHeaderHeight);
            if (yInitDiff > 0 && reachTop) {
                setStateInternal(STATE.STATE_DRAGGING);
            }
        } else if (STATE.isRefreshStatus(mState)) {
            // A half-expanded panel becomes draggable on any step. Once the offset reaches 0 or
            // less the drag is over: the state snaps to expanded and the move is left unconsumed.
            if (STATE.isHalfExpand(mState)) {
                setStateInternal(STATE.STATE_DRAGGING);
            }

            if (mTargetOffset <= 0) {// 拖拽越过顶部的时候
                setStateInternal(STATE.STATE_EXPANDED);
                fixCurrentStatusLayout();
                return false;
            }
        }

        if (STATE.isRefreshStatus(mState)) {
            if (!mDragDownWhenHalfState && !mDragUpWhenHalState) { // 如果isDragDownWhenHalfState、isDragUpWhenHalfState为false，上拉上没动，立即停止
                setStateInternal(STATE.STATE_RELEASE_TO_HALF);
                roundView();
                return false;
            }
            // An upward step at or above the half position with drag-up off, or a downward step at
            // or below it with drag-down off, ends the drag with release-to-half, so the release
            // animates back to the half position.
            if (yInitDiff < 0 && mTargetOffset <= mHalfScreenOffset && !mDragUpWhenHalState) {
                setStateInternal(STATE.STATE_RELEASE_TO_HALF);
                roundView();
                return false;
            } else if (yInitDiff > 0 && mTargetOffset >= mHalfScreenOffset && !mDragDownWhenHalfState) {
                setStateInternal(STATE.STATE_RELEASE_TO_HALF);
                roundView();
                return false;
            }
            // dispatchTouchEvent会优先执行，防止DraggingState已经变化了还能继续触发事件，所以这里需要做一个防止越过状态的热区
            if (STATE.isDragging(mState) || STATE.isReleaseToState(mState)) {
                roundView();
                BdpLogger.d(TAG, "fingerScroll " + STATE.getStatus(mState) + " yDiff=" + yInitDiff);
                if (mTargetOffset >= mCloseScreenTriggerOffset) {
                    setStateInternal(STATE.STATE_RELEASE_TO_HIDDEN);
                    fingerScroll(yInitDiff);
                } else if (mTargetOffset >= Math.max(mHalfScreenOffset - mHalfScreenTriggerOffset, mHalfScreenTriggerOffset)) {
                    // Once a gesture begun at full screen reaches the half position, steps are no
                    // longer applied, so that gesture does not carry the panel further down.
                    if (STATE.isExpand(moveFormState) && mTargetOffset >= mHalfScreenOffset) {
                        setStateInternal(STATE.STATE_RELEASE_TO_HALF);
                    } else {
                        setStateInternal(STATE.STATE_RELEASE_TO_HALF);
                        fingerScroll(yInitDiff);
                    }
                } else if (mTargetOffset >= mHalfScreenTriggerOffset) {
                    if (STATE.isHalfExpand(moveFormState)) {
                        setStateInternal(STATE.STATE_RELEASE_TO_EXPANDED);
                    } else {
                        setStateInternal(STATE.STATE_RELEASE_TO_HALF);
                    }
                    fingerScroll(yInitDiff);
                } else {
                    setStateInternal(STATE.STATE_RELEASE_TO_EXPANDED);
                    fingerScroll(yInitDiff);
                }
            }
        }
        return true;
    }

    private void hideView(View view) {
        if (view.getVisibility() != INVISIBLE) {
        view.setVisibility(INVISIBLE);
        }
    }

    private boolean isCustomBarStyle() {
        return mIsCustomBarStyle;
    }

    /**
     * Places the capsule button and left container relative to the panel's top edge and fades them
     * in as the panel drops. In default, non-transparent style with a 60 px status bar and a 120
     * px header, buttonOffset is -60. An offset of 60 or less hides both views. An offset of 300
     * gives alpha 240/480 = 0.5 against a half offset of 540. An offset of 540 or more gives 1.
     */
    private void layoutCapsuleAndCompanyButton() {
        boolean showCapsuleButton = mCapsuleButtonType != 0 && mCapsuleButton != null;
        boolean showLeftContainerView = mLeftContainer != null && mIsCustomBarStyle;
        boolean isTranslucent = isCustomBarStyle() && mHideStatusBarWhenHalf;

        float buttonOffset = isTranslucent ? mHeaderStatusBarHeight : 0;
        float headerHeight = 0;
        if (mIsCustomBarStyle) {
            headerHeight = mHeaderHeight;
        }
        buttonOffset = buttonOffset - mHeaderHeight + mHeaderStatusBarHeight;
        if (doSomethingFortransparentMode) {
            buttonOffset = buttonOffset - mHeaderStatusBarHeight;
        }

        if (mTargetOffset + buttonOffset - headerHeight <= 0) {//top
            if (showCapsuleButton) {
                mCapsuleButton.setTranslationY(buttonOffset); // 胶囊X按钮并不是根据header的调整，而是根据targetView的调整，上移到了火车头的地方
                goneView(mCapsuleButton);
            }
            if (showLeftContainerView) {
                mLeftContainer.setTranslationY(buttonOffset);
                goneView(mLeftContainer);
            }
        } else {
            if (showCapsuleButton) {
                showView(mCapsuleButton);
                mCapsuleButton.setTranslationY( mTargetOffset + buttonOffset);
                // alpha[0~1] offset[0~halfFullOffset]
                float alpha = Math.min((mTargetOffset + buttonOffset - headerHeight) / (mHalfScreenOffset + buttonOffset - headerHeight), 1F);
                BdpLogger.d(TAG, "mCapsuleButton alpha = " + alpha + ", mTargetOffset = " + mTargetOffset + ", mHalfScreenOffset = " + mHalfScreenOffset +
                    ", buttonOffset = " + headerHeight + ", offset = " + buttonOffset);
                mCapsuleButton.setAlpha(alpha);
            }
            if (showLeftContainerView) {
                showView(mLeftContainer);
                mLeftContainer.setTranslationY( mTargetOffset + buttonOffset);
                float alpha = Math.min((mTargetOffset + buttonOffset - headerHeight) / (mHalfScreenOffset + buttonOffset - headerHeight), 1F);
                BdpLogger.d(TAG, "mLeftContainer alpha = " + alpha + ", mTargetOffset = " + mTargetOffset + ", mHalfScreenOffset = " + mHalfScreenOffset +
                        ", buttonOffset = " + headerHeight + ", offset = " + buttonOffset);
                mLeftContainer.setAlpha(alpha);
            }
        }
    }

    /**
     * Applies the current offset to the children in a fixed order: first the content's height and
     * translation, then the header, then the buttons. Every drag step, animation frame and snap
     * ends up here.
     */
    private void layoutChildren() {
        layoutTargetView(getMeasuredHeight());
        layoutHeaderView();
        layoutCapsuleAndCompanyButton();
    }

    /**
     * In default style the header rides on the panel. In transparent mode it moves at half speed
     * until the offset reaches twice the status bar height, then trails the panel by that height.
     * With a 60 px status bar, offset 100 gives 50 and offset 200 gives 140, and the two rules
     * meet at 60 for offset 120. In custom style the header stays in place and fades instead.
     */
    private void layoutHeaderView() {
        if (mHeaderView == null) {
            return;
        }
        if (!isCustomBarStyle()) {//非订制化时使用定制化layout的titleBar，整体平移
            showView(mHeaderView);
            if (mHeaderView.getAlpha() != 1) {
                mHeaderView.setAlpha(1);
            }
            if (doSomethingFortransparentMode) {
                if (Math.abs(mTargetOffset) < mHeaderStatusBarHeight * 2) {
                    mHeaderView.setTranslationY(mTargetOffset / 2);
                } else {
                    mHeaderView.setTranslationY(mTargetOffset - mHeaderStatusBarHeight);
                }
            } else {
                mHeaderView.setTranslationY(mTargetOffset);
            }
        } else {
            // 订制化时header不做translationY偏移，只处理图标的消失时机和渐隐效果
            if (mHeaderView.getTranslationY() != 0) {
                mHeaderView.setTranslationY(0);
            }
            // In custom style the header fades across the top 16% of the height and is hidden
            // below that. With a 2000 px layout (320 px) and a 120 px header, offset 220 gives
            // alpha 1 - 100/200 = 0.5, and offset 120 or less gives 1.
            float headerTotalHeight = getMeasuredHeight() * 0.16f;
            if (mTargetOffset > headerTotalHeight) {
                hideView(mHeaderView);
            } else {
                float offset;
                if (isCustomBarStyle()) {
                    offset = mHeaderHeight;
                } else {
                    offset = 0;
                }
                float alpha = mTargetOffset - offset <= 0 ? 1F: 1 - (mTargetOffset - offset) * 1.0F / (headerTotalHeight - offset);
                BdpLogger.d(TAG, "mHeaderView alpha = " + alpha);
                mHeaderView.setAlpha(alpha);
                showView(mHeaderView);
            }
        }
    }

    /**
     * Resizes the content only while the panel is at or above the half position, so below it the
     * content keeps its half-state height and just slides down. Before any height is measured, the
     * resize is posted and reads getMeasuredHeight when it runs.
     */
    private void layoutTargetView(int totalHeight) {
        if (mTargetView == null) {
            BdpLogger.d(TAG, "layoutTargetView mTargetView == null");
            return;
        }
        if (mTargetOffset <= mHalfScreenOffset + 0.5f) {//只有不低于半屏位置时才需要调整targetView的高度
            if (totalHeight <= 0) {
                BdpLogger.i(TAG, "didn't finish onMeasure，the height is 0,wait to measure already, state = " + STATE.getStatus(mState));
                // targetView 在 onMeasure之后才有bottom, 这里做兼容处理
                post(new Runnable() {
                    @Override
                    public void run() {
                        //这里一定要取实时的状态和高度
                        setTargetViewHeight(mTargetView, getMeasuredHeight());
                    }
                });
            } else {
                setTargetViewHeight(mTargetView, totalHeight);
            }
        }
        mTargetView.setTranslationY(mTargetOffset);
        showView(mTargetView);
    }

    /**
     * Called from dispatchTouchEvent on up or cancel, before the event reaches onTouchEvent. It
     * starts the animation that matches the transitional state: dragging or release-to-expanded go
     * to the top, release-to-half goes to the half position, release-to-hidden goes to the bottom.
     * Resting states start nothing.
     */
    private void onActivePointerUp() {
        if (STATE.isDragging(mState) || STATE.isReleaseToExpanded(mState)) {
            scrollReleaseToFull();
        } else if (STATE.isReleaseToHalf(mState)) {
            scrollReleaseToHalf();
        } else if (STATE.isReleaseToHide(mState)) {
            scrollReleaseToHide();
        }
    }

    /**
     * True when the content cannot scroll further toward its top, meaning a downward drag should
     * move the panel rather than the content.
     */
    private boolean onCheckCanRefresh() {
        boolean scrollTop = !canChildScrollUp();
        BdpLogger.d(TAG, "onCheckCanRefresh: ", scrollTop);
        return scrollTop;
    }

    // 抬起的是当前活动手指时，切换到另一个手指
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // Index 1 takes over when the pointer at index 0 lifts, otherwise index 0 does.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /*如果表明我是点击到内部了，可以在down事件中做判断，return true, 等后面move事件的时候就不会进入onInterceptTouchEvent方法内了！ 直接走onTouchEvent处理，小范围内的似乎苏都是正常的，，大范围就不行了，所以还是需要Intercept*/
    // onInterceptTouchEvent手势处理，主要是逻辑、状态的变化
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without lift, or with both half-state directions off, the children get every event
        // untouched.
        if (!mEnableLift) {
            return super.onInterceptTouchEvent(ev);
        }
        if (!mDragUpWhenHalState && !mDragDownWhenHalfState) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (handleInterceptDownEvent(ev)) return true;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }

            // Movement is measured from the down point here, so a slow drag crosses the slop even
            // when no single step does.
            case MotionEvent.ACTION_MOVE: {
                // don't intercept without an active pointer
                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }
                final float y = getMotionEventY(ev, mActivePointerId);
                final float x = getMotionEventX(ev, mActivePointerId);
                float yInitDiff = y - mInitDownY;
                float xInitDiff = x - mInitDownX;
                mLastY = y;
                mLastX = x;
                if (handleInterceptMoveEvent(yInitDiff, xInitDiff)) return true;
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Clearing the pointer makes moves of a finished gesture skip interception until
                // the next down.
                mActivePointerId = INVALID_POINTER;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // 因为这里是ACTION_POINTER_UP事件，所以一定是有两个还是多个点在触摸屏幕的
                onSecondaryPointerUp(ev);
                // Re-basing the start point on the remaining pointer stops the next difference
                // from jumping by the distance between the fingers.
                mInitDownY = mLastY = getMotionEventY(ev, mActivePointerId);
                mInitDownX = mLastX = getMotionEventX(ev, mActivePointerId);
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 在onMeasure阶段，将头部高度赋值，且先不改变targetview height
     * !!!定订制BarStyle情况下可能已修改了header和target高度，这里取的值未改变的header height，请后面改造的时候注意看
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Header height includes its vertical margins. A non-zero value that differs from the
        // stored one is kept, and the header is tagged, so later measures that may see a resized
        // header do not overwrite it.
        if (mHeaderView != null && mHeaderView.getVisibility() != GONE) {
            if (mHeaderView.getTag(R.id.microapp_m_x_screen_header_measure) == null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mHeaderView.getLayoutParams();
                int height;
                if (lp != null) {
                    height = mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                } else {
                    height = mHeaderView.getMeasuredHeight();
                }
                if (height != 0 && mHeaderHeight != height) {
                    BdpLogger.d(TAG, "update mHeaderHeight = " + mHeaderHeight);
                    mHeaderHeight = height;
                    mHeaderView.setTag(R.id.microapp_m_x_screen_header_measure, true);
                }
            }
        }

        // While mHalfScreenOffset is 0 the offsets have not been computed, so the first measure
        // with a height computes them and snaps the panel into place.
        if (mHalfScreenOffset == 0) {
            updateOffset();
            fixCurrentStatusLayout();
        }

        // Non-expanded states are snapped again on each measure, which keeps hidden at the new
        // measured height; fixCurrentStatusLayout leaves transitional states alone.
        int localState = mState;
        if (localState != STATE.STATE_EXPANDED) {
            setHeightOfState(localState);
        }

        BdpLogger.d(TAG, "onMeasure state= " + STATE.getStatus(mState) + " targetOffset = " + mTargetOffset);
    }

    /**
     * 将滑动的event传递到view上面，后续的滑动事件传递都需要走这里，而不是onInterceptEvent
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Mirrors the intercept check: with both half-state directions off, touches are handled as
        // in a plain RelativeLayout.
        if (!mDragUpWhenHalState && !mDragDownWhenHalfState) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();

        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                //临时设置为false，如果move的话会被设置成true的！
                mSetStateToDragOnMove = false;
                mActivePointerId = ev.getPointerId(0);
                // Claiming the down event keeps the rest of the gesture coming to this method once
                // the layout is the touch target.
                return true;
            }

            // A newly placed finger takes over the drag and the start point is re-based on it, so
            // the panel follows the latest finger.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                final int pointerId = ev.getPointerId(index);
                if (pointerId != INVALID_POINTER) {
                    mActivePointerId = pointerId;
                }
                mInitDownY = mLastY = getMotionEventY(ev, mActivePointerId);
                mInitDownX = mLastX = getMotionEventX(ev, mActivePointerId);
                break;
            }
            /**
             * 在低API中，直接忽略POINT_UP，可能出现生命周期异常
             */
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
                mInitDownY = mLastY = getMotionEventY(ev, mActivePointerId);
                mInitDownX = mLastX = getMotionEventX(ev, mActivePointerId);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The return value of handleMoveTouchEvent decides whether the move counts as
                // consumed.
                return handleMoveTouchEvent(ev);
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: { //网页返回处理cancel之后也是一定会走到这里！！！
                if (action == MotionEvent.ACTION_UP && mInterceptedMoveEvent) { // 把本次事件传递给targetView，防止事件传递断层
                    if (mTargetView != null) {
                        mTargetView.onTouchEvent(ev);
                    }
                    mInterceptedMoveEvent = false;
                }
                // Because the early return above rules out both directions being off,
                // onDraggingEnd is sent on every up or cancel that reaches this point, whether or
                // not a drag started.
                if (mEnableLift || mDragUpWhenHalState || mDragDownWhenHalfState) {
                    mUserDragging = false;
                    if (mChangeListener != null) {
                        mChangeListener.onDraggingEnd();
                    }
                }
                // A release at or above the top clamps the offset to 0 and commits full screen
                // directly. onFullScreen is sent only with lift enabled, and only if the panel
                // moved during this gesture or was not already expanded.
                if (mTargetOffset <= 0) {
                    mTargetOffset = 0;
                    boolean changeToNextOverLayStatus = mState != STATE.STATE_EXPANDED;
                    setStateInternal(STATE.STATE_EXPANDED);
                    BdpLogger.d(TAG, "finish touchEvent mSetStateToDragOnMove:", mSetStateToDragOnMove, "changeStateToExpanded:", changeToNextOverLayStatus, "mEnableLift:", mEnableLift);
                    //如果此次move的时候调用过onHalDragging并刚好松手在top值上，那么需要调用onFullScreen通知
                    //这里发生在逻辑是从半屏态的不等的数值变换回来的处理！dragging->expand
                    if (mChangeListener != null && (mSetStateToDragOnMove || changeToNextOverLayStatus) && mEnableLift) {
                        BdpLogger.i(TAG, "finish touchEvent onFullScreen");
                        mChangeListener.onFullScreen(mTargetOffset);
                    }
                    unRoundView();
                }

                if (mActivePointerId == INVALID_POINTER) {
                    return super.onTouchEvent(ev);
                }

                mActivePointerId = INVALID_POINTER;
                //这里不能再判断mTargetOffset，否则上滑到top的情况下mSetStateToDragOnMove无法起作用！！
                mSetStateToDragOnMove = false;
                return super.onTouchEvent(ev);
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 向头部容器中添加view
     */
    public void addHeader(View view) {
        if (view == null || mHeaderView == null) {
            return;
        }
        mHeaderView.addView(view);
    }

    /**
     * Tells whether the content can still scroll toward its top. A SwipeSizeDetectLayout with a
     * mask counts as at the top. Otherwise it counts as scrollable when it can scroll up, reports
     * that it is not scrolled to its top, or has a positive scrollY. Other views use only the
     * first and last of these tests.
     */
    protected boolean canChildScrollUp() {
        // 没有targetView的时候处理
        if (mTargetView == null) {
            return false;
        }
        //由于这部分特殊底层是web页面，所以需要刷新和前进后退，这个类需要处理一下
        if (mTargetView instanceof SwipeSizeDetectLayout) {
            if (((SwipeSizeDetectLayout) mTargetView).hasMask()) {
                return false;
            }
            boolean currentWeb = ((SwipeSizeDetectLayout)mTargetView).isScrollTop();
            return mTargetView.canScrollVertically(-1) || !currentWeb || mTargetView.getScrollY() > 0;
        } else {
            return mTargetView.canScrollVertically(-1) || mTargetView.getScrollY() > 0;
        }
    }

    //兼容webView时，overlay未覆盖区域点击，消费事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mEnableLift) {
            return super.dispatchTouchEvent(ev);
        }
        if (!mDragUpWhenHalState && !mDragDownWhenHalfState) {
            return super.dispatchTouchEvent(ev);
        }
        // getAction is not masked here, so pointer down and pointer up events fall to the default
        // case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitDownY = mLastY = ev.getY();
                mInitDownX = mLastX = ev.getX();

                if (clickOnOutSideArea(mInitDownY)) {
                    BdpLogger.d(TAG, "click out side area");
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onActivePointerUp();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Switches to custom bar style, and nothing here switches it back. A title bar that is the
     * header's first child is made always transparent, the status bar is no longer hidden in half
     * state, and offsets and layout are recomputed once the view has a height.
     */
    public void doSomethingForCustom() { //作为判定头部为平移的判定标记
        mIsCustomBarStyle = true;
        if (mHeaderView != null && mHeaderView.getChildCount() >= 1 && mHeaderView.getChildAt(0) instanceof BdpTitleBar) {
            ((BdpTitleBar)mHeaderView.getChildAt(0)).setTransparentMode(BdpTitleBar.TransparentMode.ALWAYS);
        }
        mHideStatusBarWhenHalf = false;
        BdpLogger.d(TAG, "doSomething for custom");
        if(getMeasuredHeight() > 0) {
            updateOffset();
            fixCurrentStatusLayout();
        }
    }

    /**
     * In transparent mode the header moves at its own rate in layoutHeaderView, the half position
     * and content height stop subtracting the status bar and header, and the first two children
     * draw in swapped order. Offsets are not recomputed here, so the half position changes on the
     * next updateOffset.
     */
    public void doSomethingFortransparentMode() {
        //当滑动的时候，header需要平移到half高度
        doSomethingFortransparentMode = true;
        this.setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Share of the height visible below the panel's top edge: with height 2000 and offset 540 it
     * is 1460/2000 = 0.73. It is 1 at the top or before layout.
     */
    public float getCurrentScreenRation() {
        int totalHeight = this.getHeight();
        if (mTargetOffset <= 0 || totalHeight <= 0) {
            return 1.0f;
        }
        return (totalHeight - mTargetOffset) * 1.0F / totalHeight;
    }

    public float getHalfScreenRate() {
        return mHalfScreenRate;
    }

    public BdpTitleBar.LeftViewState getLeftViewState() {
        return mLeftViewState;
    }

    /**
     * Visible panel height, less the status bar when that is hidden in half state: 2000 - 540 - 60
     * = 1400. At the top it is the full height.
     */
    public int getShadowHeight() {
        if (mTargetOffset <= 0) { //已经处于top时，就用全屏的高度
            return this.getHeight();
        }
        float headerOffset = 0F;
        if (mHideStatusBarWhenHalf) {
            headerOffset = mHeaderStatusBarHeight;
        }
        return (int) (getHeight() - mTargetOffset - headerOffset);
    }

    @StateMode
    public int getState() {
        return mState;
    }

    public ImageView getmCapsuleButton() {
        return mCapsuleButton;
    }

    /**
     * Reapplies rounding, header alpha and translation, offsets and the resting layout from the
     * current settings. Rounding goes on the header in default style and on the content in custom
     * style, and is cleared from both at full screen. Nothing happens before the first measure.
     */
    public void invalidateConfig() {
        BdpLogger.i(TAG, "invalidateConfig", "mCapsuleButtonType", mCapsuleButtonType, "mHideStatusBarWhenHalf", mHideStatusBarWhenHalf, "mRoundRadius", mRoundRadius);

        if (getMeasuredHeight() == 0) {
            return;
        }
        if (STATE.isExpand(mState)) {
            RoundUtils.roundReset(mHeaderView);
            RoundUtils.roundReset(mTargetView);
        } else if (!isCustomBarStyle()) {
            float mTranslucentOffset = 0;
            if (mHideStatusBarWhenHalf) {
                mTranslucentOffset = mHeaderStatusBarHeight;
            }
            RoundUtils.round(mHeaderView, mRoundRadius, mTranslucentOffset);
            RoundUtils.roundReset(mTargetView);
        } else {
            float mTranslucentOffset = 0;
            if (isCustomBarStyle() && mHideStatusBarWhenHalf) {
                mTranslucentOffset = mHeaderStatusBarHeight;
            }
            //清楚的话。上部需要整体平移，所以默认header影藏的部分是不用做圆角处理的！
            RoundUtils.round(mTargetView, mRoundRadius, mTranslucentOffset);
            RoundUtils.roundReset(mHeaderView);
        }
        if (mHeaderView != null) {
            if (!isCustomBarStyle()) {// 为非订制化时做渐变效果
                if (mHeaderView.getAlpha() != 1) {
                    mHeaderView.setAlpha(1);
                }
            } else {
                if (mHeaderView.getTranslationY() != 0) {
                    mHeaderView.setTranslationY(0);
                }
            }

        }
        updateOffset();
        fixCurrentStatusLayout();
    }

    public boolean isEnableLift() {
        return mEnableLift;
    }

    public boolean isHideStatusBarWhenHalf() {
        return mHideStatusBarWhenHalf;
    }

    /**
     * @return 处于interactive状态（拖拽中或松手后的过渡状态，且没有在自动滚动）
     */

    public boolean isInteractive() {
        // mAutoScroller is null until the view is attached.
        if (mAutoScroller != null && mAutoScroller.isRunning()) {
            return false;
        }
        return STATE.isInteractive(mState);
    }

    /**
     * 判断当前的颜色有没有问题？如果发生变化，需要重新设置颜色值
     *
     * 该函数不该放在这里的，但是BdpTitleBar需要一个回调，所以写到了这里
     */
    void   isLightBackgroundOrCapsuleTypeChange(boolean isLightBackground) {
        int color;
        Drawable capsuleButtonDraw;
        Drawable backDraw;
        if (isLightBackground) {
            color = ResUtils.getColor(R.color.bdptitlebar_icon_black);
            capsuleButtonDraw = this.getContext().getDrawable(R.drawable.microapp_m_titlebar_backicon_light).mutate();
            backDraw = this.getContext().getDrawable( R.drawable.microapp_m_titlebar_backicon_light).mutate();
        } else {
            capsuleButtonDraw = this.getContext().getDrawable( R.drawable.microapp_m_titlebar_backicon_dark).mutate();
            backDraw = this.getContext().getDrawable( R.drawable.microapp_m_titlebar_backicon_dark).mutate();
            color = Color.WHITE;
        }
        backIcon.setColorFilter(color);
        backIcon.setBackground(backDraw);
        if (mCapsuleButtonType == 0) {
            return;
        }
        if (mCapsuleButton != null) {
            mCapsuleButton.setColorFilter(color);
            mCapsuleButton.setBackground(capsuleButtonDraw);
        }
    }

    /**
     * Creates a fresh AutoScroller and reads the context-dependent metrics. Until this runs, the
     * touch slop and status bar height are 0 and there is no scroller for the release animations.
     * The 8 dp default corner radius applies only when no radius was set.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAutoScroller = new AutoScroller();

        Context context = getContext();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        if (mRoundRadius == 0) {
            mRoundRadius = UIUtils.dip2Px(context, 8);
        }
        mHeaderStatusBarHeight = UIUtils.getStatusBarHeight(context);
        mHeaderHeight = UIUtils.getTitleBarHeight(context, context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * 获取头部、目标view和胶囊按钮
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = this.getChildCount();
        if (childCount == 0) {
            return;
        }
        if (childCount <= 0 || childCount >= 5) {
            throw new IllegalStateException("Children num must equal or less than 5");
        }
        mHeaderView = findViewById(R.id.microapp_m_x_screen_header);
        mTargetView = findViewById(R.id.microapp_m_x_screen_content);
        mCapsuleButton = findViewById(R.id.microapp_m_x_screen_close);

        mLeftContainer = findViewById(R.id.microapp_m_x_screen_leftcontainer);
    }



    /**
     * 设置点击胶囊按钮的监听事件
     */
    public void setCapsuleButtonClickListener(OnClickListener listener) {
        if (mCapsuleButton != null) {
        mCapsuleButton.setOnClickListener(listener);
        }
    }

    /**
     * A repeated call with the same type returns early, except for type 2, which is also the
     * initial value and is applied on every call. Leaving type 3 after a background report
     * reapplies the colours for the new type. Type 1 shows the close icon, 2 the more icon, and 3
     * the feedback icon with its own width; any other value hides the button.
     */
    public void setCapsuleButtonType(int type) {
        if (mCapsuleButtonType != 2 && mCapsuleButtonType == type) {
            return;
        }
        if (mCapsuleButtonType == 3 && isLightBackgroundPre != null) {
            mCapsuleButtonType = type;
            isLightBackgroundOrCapsuleTypeChange(isLightBackgroundPre);
        } else {
            mCapsuleButtonType = type;
        }

        if (mCapsuleButton != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mCapsuleButton.getLayoutParams();
            if (type == 1) {
                layoutParams.width = (int) ResUtils.getDimension(R.dimen.microapp_m_x_screen_close_width);
                mCapsuleButton.setImageDrawable(ResUtils.getDrawable(R.drawable.microapp_m_titlebar_close_light));
                mCapsuleButton.setContentDescription(ResUtils.getString(R.string.bdpapp_m_title_bar_close_description));
                mCapsuleButton.setVisibility(VISIBLE);
            } else if (type == 2) {
                layoutParams.width = (int) ResUtils.getDimension(R.dimen.microapp_m_x_screen_close_width);
                mCapsuleButton.setImageDrawable(ResUtils.getDrawable(R.drawable.microapp_m_icon_more));
                mCapsuleButton.setContentDescription(ResUtils.getString(R.string.bdpapp_m_title_bar_more_description));
                mCapsuleButton.setVisibility(VISIBLE);
            } else if (type == 3) {
                layoutParams.width = (int) ResUtils.getDimension(R.dimen.microapp_m_feedback_button_width);
                mCapsuleButton.setImageDrawable(ResUtils.getDrawable(R.drawable.microapp_m_titlebar_feedback));
                mCapsuleButton.setContentDescription(ResUtils.getString(R.string.bdpapp_m_title_bar_feedback_description));
                mCapsuleButton.setVisibility(VISIBLE);
            } else {
                mCapsuleButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Loads the company icon once through the host image service. Empty URLs and an icon that
     * already has a drawable are ignored, and a failure is only logged.
     */
    public void setCompanyButton(String url) {
        if (TextUtils.isEmpty(url) || companyIcon.getDrawable() != null) {
            return;
        }
        try {
            // 加载企业图标
            BdpImageService imageService = BdpManager.getInst().getService(BdpImageService.class);
            imageService.loadImage(getContext(), new BdpLoadImageOptions(url).into(companyIcon));
        } catch (Exception e) {
            BdpLogger.e(TAG, "setCompanyButton", e);
        }
    }

    /**
     * The stored listeners are attached when setLeftViewState builds an icon, so a listener set
     * later reaches the icon only when the left state changes again.
     */
    public void setCompanyIconClickListener(OnClickListener companyIconClick) {
        this.companyIconClick = companyIconClick;
    }

    public void setBackIconClickListener(OnClickListener backIconClick) {
        this.backIconClick = backIconClick;
    }

    public void setDragDownWhenHalfState(boolean halfState) {
        mDragDownWhenHalfState = halfState;
    }

    public void setDragUpWhenHalState(boolean state) {
        mDragUpWhenHalState = state;
    }

    public void setEnableLift(boolean enable) {
        BdpLogger.i(TAG, "setEnableLift = " + enable);
        this.mEnableLift = enable;
    }

    /**
     * Values at or below 0 become 0.2 and values above 1 become 1. The new rate takes effect the
     * next time updateOffset runs, for example from invalidateConfig.
     */
    public void setHalfScreenRate(float rate) {
        if (rate <= 0) {
            mHalfScreenRate = 0.2f;
        } else {
            mHalfScreenRate = Math.min(rate, 1);
        }
    }

    /**
     * In custom style the flag is forced false whatever is passed.
     */
    public void setHideStatusBarWhenHalf(boolean hideStatusBar) {
        if (isCustomBarStyle()) {
            mHideStatusBarWhenHalf = false;
        } else {
            mHideStatusBarWhenHalf = hideStatusBar;
        }
    }

    /**
     * Rebuilds the left container for the new state: it is emptied, then the company or back icon
     * is configured and added, while NONE leaves it empty. Setting the current state again does
     * nothing.
     */
    public void setLeftViewState(BdpTitleBar.LeftViewState state) {
        if (mLeftViewState == state) return;
        mLeftViewState = state;

        if (mLeftContainer != null && mLeftContainer.getChildCount() > 0) {
            mLeftContainer.removeAllViews();
        }
        if (state == BdpTitleBar.LeftViewState.COMPANY) {
            int iconWH = (int) getContext().getResources().getDimension(R.dimen.microapp_m_company_icon_width);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconWH, iconWH);
            companyIcon.setLayoutParams(params);
            companyIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            companyIcon.setContentDescription(ResUtils.getString(R.string.bdpapp_m_title_bar_company_description));
            companyIcon.setIsOval(true);
            companyIcon.setIsInnerStrokes(true);
            companyIcon.setBorderWidth(ResUtils.getDimension(R.dimen.microapp_m_capsule_driver_width));
            companyIcon.setBorderColor(ResUtils.getColor(R.color.microapp_m_company_border));
            companyIcon.setOnClickListener(companyIconClick);
            companyIcon.setId(R.id.bdp_titlebar_company_x);
            mLeftContainer.addView(companyIcon);
        } else if (state == BdpTitleBar.LeftViewState.BACK) {
            int iconWH = (int) getContext().getResources().getDimension(R.dimen.microapp_m_back_icon_width);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconWH, iconWH);
            params.topMargin = (int) UIUtils.dip2Px(getContext(), 1f);
            backIcon.setLayoutParams(params);
            backIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            backIcon.setContentDescription(ResUtils.getString(R.string.bdpapp_m_title_bar_back_description));
            backIcon.setImageDrawable(getContext().getDrawable(R.drawable.microapp_m_titlebar_backicon_src_dark));
            backIcon.setOnClickListener(backIconClick);
            backIcon.setId(R.id.bdp_titlebar_back_x);
            mLeftContainer.addView(backIcon);
        }
    }

    public void setRoundRadius(float radius) {
        mRoundRadius = radius;
    }

    /**
     * Jumps to a resting state from code. Transitional codes and the current state are ignored.
     * The layout is applied at once only when the offsets exist; otherwise onMeasure applies it.
     * No listener is notified, and a running animation is not stopped here.
     */
    public void setState(@StateMode int newState) {
        BdpLogger.d(TAG, "setState " + STATE.getStatus(newState));
        boolean isChange = mState != newState;
        if (isChange && STATE.isStateModeState(newState)) {
            setStateInternal(newState);
            if (mHalfScreenOffset != 0) {
                setHeightOfState(newState);
            }
        } else {
            BdpLogger.d(TAG, "setState nochange " + STATE.getStatus(newState) + " state equals old = " + isChange);
        }
    }
    public void setStateChangeListener(StateChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    /**
     * Derives the half position and both drag thresholds from the measured height. Take height
     * 2000, no bottom padding, rate 0.7, a 60 px status bar hidden in half state and a 120 px
     * header. The half panel is then 1400 px and the space above it 600. mHalfScreenOffset becomes
     * 540, the half trigger max(150, 120) = 150, and the close trigger 600 + max(135, 120) = 735.
     */
    public void updateOffset() {
        int measureHeight = getMeasuredHeight();
        if (measureHeight <= 0) {
            //The size of the data is not ready yet, so stop updating it
            return;
        }
        BdpLogger.d(TAG, "updateOffset");
        float halfOverlayHeight = (getPaddingBottom() + measureHeight) * mHalfScreenRate;
        float hideOverlayHeight = measureHeight - halfOverlayHeight;

        mHalfScreenOffset = hideOverlayHeight;
        mHalfScreenOffset -= ((mHideStatusBarWhenHalf && !doSomethingFortransparentMode) ? mHeaderStatusBarHeight : 0);
        mHalfScreenTriggerOffset = Math.max(hideOverlayHeight / 4F, mHeaderHeight);
        mCloseScreenTriggerOffset = hideOverlayHeight + Math.max(mHalfScreenOffset / 4F, mHeaderHeight);
        BdpLogger.i(TAG, "totalHeight = " + measureHeight, "statusBarHeight = " + mHeaderStatusBarHeight,
            "hideStatusBarWhenHalf = " + mHideStatusBarWhenHalf, "headerHeight = " + mHeaderHeight, "halfScreenHeight = " + halfOverlayHeight,
            "restScreenHeight = " + hideOverlayHeight, "halfScreenOffset = " + mHalfScreenOffset, "halfScreenTriggerOffset = " + mHalfScreenTriggerOffset,
            "closeScreenTriggerOffset = " + mCloseScreenTriggerOffset);
    }

    /**
     * Rounds the header in default style or the content in custom style with mRoundRadius, passing
     * the status bar height as the offset when that is hidden in half state.
     */
    private void roundView() {
        float offset = 0;
        if (mHideStatusBarWhenHalf) {
            offset = mHeaderStatusBarHeight;
        }
        if (!isCustomBarStyle()) {
            // 只有非订制化时才需要调节背景圆角！
            RoundUtils.round(mHeaderView, mRoundRadius, offset);
        } else {
            RoundUtils.round(mTargetView, mRoundRadius, offset);
        }
    }

    /**
     * Each release animates by the distance to its target: to full by minus the offset, to half by
     * the half position minus the offset (offset 300 with half 540 gives +240), and to hidden by
     * the measured height minus the offset.
     */
    private void scrollReleaseToFull() {
        mAutoScroller.autoScroll(-mTargetOffset, DURATION);
    }

    private void scrollReleaseToHalf() {
        int delta = (int) (mHalfScreenOffset - mTargetOffset);
        mAutoScroller.autoScroll(delta, DURATION);
    }

    private void scrollReleaseToHide() {
        int delta = getMeasuredHeight() - mTargetOffset;
        mAutoScroller.autoScroll(delta, DURATION);
    }

    /**
     * Snaps to the state's position, then removes rounding for expanded, applies it for
     * half-expanded and leaves it unchanged for hidden.
     */
    private void setHeightOfState(@StateMode int newState) {
        fixCurrentStatusLayout();
        if (newState == STATE.STATE_EXPANDED) {
            unRoundView();
        }
        else if (newState == STATE.STATE_HALF_EXPANDED) { //当半屏态需要进行圆角操作
            roundView();
        }
    }

    /**
     * Only records and logs the state; layout, rounding and callbacks are up to the caller.
     */
    private void setStateInternal(@StateMode int newState) {
        mState = newState;
        STATE.printStatus(newState);
    }

    //根据当前偏移重新设置mTargetView的高度
    private void setTargetViewHeight(final View targetView, int totalHeight) {
        boolean isCustomTitleBar = isCustomBarStyle() || doSomethingFortransparentMode;
        // The content fills the space below the panel top, less the header unless the style
        // overlays the header: 2000 - 120 - 540 = 1340 at the half position in default style.
        int newHeight = totalHeight - (isCustomTitleBar ? 0 : mHeaderHeight) - mTargetOffset;
        BdpLogger.d(TAG, "mTargetOffset = " + mTargetOffset + "isCustomTitleBar" + isCustomTitleBar + " totalHeight = " + totalHeight + "new Height =" + newHeight);

        // 设置新高度后再post一次重新设置，确保布局刷新
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
        int height = lp.height;
        // Heights of zero or less, and heights that have not changed, are skipped.
        if (newHeight > 0 && newHeight != height) {
            lp.height = newHeight;
            BdpLogger.d(TAG, "update targetView height");
            targetView.setLayoutParams(lp);
            final ViewGroup.MarginLayoutParams slp = lp;
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    targetView.setLayoutParams(slp);
                    invalidate();
                }
            });
        }
    }

    private void showView(final View view) {
        if (view.getVisibility() != VISIBLE) {
            view.setVisibility(VISIBLE);
        }
    }

    private void unRoundView() {
        if (!isCustomBarStyle()) {// 非订制化时把圆角重置掉
            RoundUtils.roundReset(mHeaderView);
        } else {
            RoundUtils.roundReset(mTargetView);
        }
    }

    /**
     * 由distance给出滑动距离，让targetView和headerView进行滑动
     */
    private void updateScroll(float distance) {
        // A zero step is ignored, so it neither notifies the listener nor marks the gesture as
        // having moved.
        if (distance == 0) {
            return;
        }
        mTargetOffset += distance;
        layoutChildren();
        if (mChangeListener != null) {
            // The listener gets the offset relative to the half position, negative above it and
            // positive below: offset 300 with half 540 gives -240.
            float distanceDrag = mTargetOffset - mHalfScreenOffset;
            BdpLogger.d(TAG, "lift onHalDragging =" + distanceDrag);
            mChangeListener.onHalDragging((int) distanceDrag);
            mSetStateToDragOnMove = true;

        }
        invalidate();
    }

    /**
     * Consulted only after doSomethingFortransparentMode enables custom drawing order. Positions 0
     * and 1 swap and the rest keep their order, so three children draw as 1, 0, 2.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // 交换前两个子view的绘制顺序
        if (drawingPosition != 0 && drawingPosition != 1) {
            return drawingPosition;
        }
        return 1 - drawingPosition;
    }

    /**
     * Marks int parameters and return values that hold a STATE code; it lists no values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateMode {
    }

    /**
     * Resting states are STATE_EXPANDED, STATE_HALF_EXPANDED and STATE_HIDDEN, and the rest are
     * transitional and private to this layout. Since only STATE_EXPANDED is non-negative,
     * isRefreshStatus (state < 0) matches every other state.
     */
    public static class STATE {
        //从上到下，从展开切换到收起的状态 展开(0) ->半屏(-4) ->收起(-6)
        public static final int STATE_EXPANDED = 0;
        public static final int STATE_HALF_EXPANDED = -4;
        public static final int STATE_HIDDEN = -6;

        private static final int STATE_DRAGGING = -1;
        private static final int STATE_RELEASE_TO_EXPANDED = -2;
        private static final int STATE_RELEASE_TO_HALF = -3;
        private static final int STATE_RELEASE_TO_HIDDEN = -5;

        private STATE() {
            // cannot be instantiated
        }

        /**
         * Readable name for logs; an unknown code yields its number followed by an illegal marker.
         */
        public static String getStatus(int state) {
            String str;
            switch (state) {
                case STATE_HIDDEN:
                    str = "state_hidden";
                    break;
                case STATE_HALF_EXPANDED:
                    str = "state_half_expand";
                    break;
                case STATE_EXPANDED:
                    str = "state_expand";
                    break;
                case STATE_DRAGGING:
                    str = "state_dragging";
                    break;
                case STATE_RELEASE_TO_EXPANDED:
                    str = "state_release_to_expanded";
                    break;
                case STATE_RELEASE_TO_HALF:
                    str = "state_release_to_half";
                    break;
                case STATE_RELEASE_TO_HIDDEN:
                    str = "state_release_to_hide";
                    break;
                default:
                    str = state + "state_illegal!";
                    break;
            }
            return str;
        }

        /**
         * True for dragging and for all three release states.
         */
        public static boolean isInteractive(int state) {
            return isReleaseToState(state) || isDragging(state);
        }

        private static boolean isReleaseToState(int state) {
            return isReleaseToExpanded(state) || isReleaseToHalf(state) || isReleaseToHide(state);
        }

        /**
         * Accepts only the three resting states; setState uses it to reject transitional codes.
         */
        private static boolean isStateModeState(int state) {
            return isHidden(state) || isExpand(state) || isHalfExpand(state);
        }

        public static void printStatus(int state) {
            BdpLogger.d(TAG, "printStates:", LiftLayout.STATE.getStatus(state));
        }

        private static boolean isDragging(int state) {
            return state == STATE_DRAGGING;
        }

        private static boolean isExpand(int state) {
            return state == STATE_EXPANDED;
        }

        private static boolean isHalfExpand(int state) {
            return state == STATE_HALF_EXPANDED;
        }

        private static boolean isHidden(int state) {
            return state == STATE_HIDDEN;
        }

        private static boolean isRefreshStatus(int state) {
            return state < 0;
        }

        private static boolean isReleaseToExpanded(int state) {
            return state == STATE_RELEASE_TO_EXPANDED;
        }

        private static boolean isReleaseToHalf(int state) {
            return state == STATE_RELEASE_TO_HALF;
        }

        private static boolean isReleaseToHide(int state) {
            return state == STATE_RELEASE_TO_HIDDEN;
        }
    }

    /**
     * onDraggingStart and onDraggingEnd bracket a gesture, and onHalDragging fires on every offset
     * change. onFullScreen, onHalfScreen and onClose report the resting state reached; the first
     * two also pass the offset.
     */
    public interface StateChangeListener {
        void onClose();

        void onHalfScreen(int scrollOffset);

        /**
         * 滑动过程中的回调
         * @param distance 当前偏移与半屏偏移之差
         */
        void onHalDragging(int distance);

        void onFullScreen(int scrollOffset);

        void onDraggingStart();

        void onDraggingEnd();
    }

    /**
     * Receives background reports from the title bar and reapplies icon colours only when the
     * value differs from the last report.
     */
    public class LiftLayoutIsLightBackgroundListener implements BdpTitleBar.IsLightBackgroundListener {
        @Override
        public void isLightBackgroundDataChange(boolean isLightBackground) {
            if (isLightBackgroundPre != null && isLightBackgroundPre == isLightBackground) {
                return;
            }
            isLightBackgroundPre = isLightBackground;
            isLightBackgroundOrCapsuleTypeChange(isLightBackground);
        }
    }

    /**
     * Animates the offset by posting itself to this view each frame. Each run reads the Scroller's
     * position and passes the change since the previous frame to updateScroll; at the end it
     * commits the matching resting state.
     */
    private class AutoScroller implements Runnable {
        private boolean mAbort = false;
        private int mLastScrollY;
        private Scroller mScroller;
        private boolean mRunning = false;

        public AutoScroller() {
            mScroller = new Scroller(getContext());
        }

        /**
         * Cancels any pending frame and unfinished scroll, so a new release restarts from the
         * current offset, then scrolls a virtual coordinate from 0 to dy.
         */
        private void autoScroll(int dy, int duration) {
            removeCallbacks(this);

            mLastScrollY = 0;
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }

            mScroller.startScroll(0, 0, 0, dy, duration);
            post(this);
            mRunning = true;
        }

        /**
         * Turns the release state into its resting state, snaps to its exact position and
         * notifies. Half sends onHalfScreen; expanded or dragging send onFullScreen and remove
         * rounding; hidden sends onClose. Any other state is only logged.
         */
        private void autoScrollFinished() {
            if (STATE.isReleaseToHalf(mState)) {
                setStateInternal(STATE.STATE_HALF_EXPANDED);
                fixCurrentStatusLayout();
                if (mChangeListener != null) {
                    mChangeListener.onHalfScreen(mTargetOffset);
                }
            } else if (STATE.isReleaseToExpanded(mState)) {
                setStateInternal(STATE.STATE_EXPANDED);
                fixCurrentStatusLayout();
                if (mChangeListener != null) {
                    mChangeListener.onFullScreen(mTargetOffset);
                }
                unRoundView();
            } else if (STATE.isDragging(mState)) {
                setStateInternal(STATE.STATE_EXPANDED);
                fixCurrentStatusLayout();
                if (mChangeListener != null) {
                    mChangeListener.onFullScreen(mTargetOffset);
                }
                unRoundView();
            } else if (STATE.isReleaseToHide(mState)) {
                setStateInternal(STATE.STATE_HIDDEN);
                fixCurrentStatusLayout();
                if (mChangeListener != null) {
                    mChangeListener.onClose();
                }
            } else {
                BdpLogger.d(TAG, "illegal state: " + STATE.getStatus(mState));
            }
        }

        /**
         * Stops the frame loop and, unless aborted, commits the resting state.
         */
        private void finish() {
            mLastScrollY = 0;
            mRunning = false;
            removeCallbacks(this);
            if (!mAbort) {
                autoScrollFinished();
            }
        }

        /**
         * Stops a running animation without committing a state. mAbort is set only while the
         * scroller is still moving, so if it had already finished, the state is committed anyway;
         * mAbort is cleared afterwards.
         */
        public void abortIfRunning() {
            if (mRunning) {
                if (!mScroller.isFinished()) {
                    mAbort = true;
                    mScroller.forceFinished(true);
                }
                finish();
                mAbort = false;
            }
        }

        public boolean isRunning() {
            return mRunning;
        }

        @Override
        public void run() {
            // When the scroller reports finished, the remaining step for that frame is not
            // applied; the snap in autoScrollFinished through fixCurrentStatusLayout closes the
            // gap. For example, dy 240 with frames at 0, 30 and 90 applies steps of 30 and 60
            // until that last frame.
            final Scroller scroller = mScroller;
            boolean finish = !scroller.computeScrollOffset() || scroller.isFinished();
            int curY = scroller.getCurrY();

            int deltaY = curY - mLastScrollY;
            if (finish) {
                finish();
            } else {
                mLastScrollY = curY;
                updateScroll(deltaY);
                post(this);
            }
        }
    }
}
