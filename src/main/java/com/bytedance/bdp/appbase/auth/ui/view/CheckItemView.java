/*
 * A custom Android row that pairs a round check box with a text label by inflating a layout into
 * itself and then sizing the inner views. The constructor looks up the inner views, applies styled
 * attributes in configView, then builds the check box background and wires listeners in
 * initCheckbox. Both steps need the looked-up views, so they must run after the lookups. A tap on
 * the check box area, a tap on the label while text-click checking is on, or setChecked all end in
 * the check box's state change. That change shows or hides the check mark image and forwards to
 * the registered listener.
 */
package com.bytedance.bdp.appbase.auth.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdp.appbase.auth.R;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * A row made of a round check box and a text label.
 */
public class CheckItemView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Defaults in dp or sp, converted to pixels in configView only when the matching attribute is
	 * absent.
	 */
	private static final int DEFAULT_HEIGHT           = 48;
	private static final int DEFAULT_TEXT_SIZE        = 16;
	private static final int DEFAULT_CHECK_BOX_SIZE   = 24;
	private static final String DEFAULT_POSITIVE_COLOR = "#3C88FF";
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Inflating with this view as the root returns the root, so this field refers to this row
	 * itself rather than to a child.
	 */
	private View mCheckItemContainer;
	private View mCheckBoxContainer;
	private CheckBox mCheckBox;
	private TextView mTvName;
	/**
	 * Check mark image laid over the check box; onCheckedChanged makes it visible only while
	 * checked.
	 */
	private ImageView mIvCheck;

	private int     mItemTextColor;
	private int     mItemHeight;
	private int     mItemCheckBoxSize;
	private String  mItemName;
	private int     mItemTextSize;
	private boolean mTextClickCheckable;

	/**
	 * Optional listener; onCheckedChanged skips the callback while it is null.
	 */
	private OnCheckedChangedListener mOnCheckedChangeListener;

	public int getItemCheckBoxSize() {
		return mItemCheckBoxSize;
	}

	public int getItemHeight() {
		return mItemHeight;
	}

	public int getItemTextColor() {
		return mItemTextColor;
	}

	public float getItemTextSize() {
		return mItemTextSize;
	}

	public boolean isTextClickCheckable() {
		return mTextClickCheckable;
	}

	/**
	 * Gives the check box container the height of one text line so the box lines up with the
	 * label's first line. The work is posted because the measured height and line count stay zero
	 * until the views are laid out, and a zero line count skips the resize. Example: measured
	 * height 100 px over 3 lines gives ceil(33.3) = 34; with a 30 px box the container becomes 34
	 * px tall, with a 40 px box nothing changes. The container is only ever grown past the box
	 * size, never shrunk.
	 */
	private void updateCheckboxContainerHeight() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10649).isSupported) {
			return;
		}
		mCheckItemContainer.post(new Runnable() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10637).isSupported) {
					return;
				}
				if (mTvName.getLineCount() > 0) {
					int currentHeight = (int) Math.ceil((mCheckItemContainer.getMeasuredHeight() * 1.0f) / mTvName.getLineCount());
					if (currentHeight > mItemCheckBoxSize) {
						ViewGroup.LayoutParams layoutParams = mCheckBoxContainer.getLayoutParams();
						layoutParams.height = currentHeight;
						mCheckBoxContainer.setLayoutParams(layoutParams);
					}
				}
			}
		});
	}

	public CheckItemView(Context context) {
		this(context, null);
	}

	public CheckItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Order matters: configView reads the inner views and initCheckbox attaches this row as the
	 * check box listener, so both follow the findViewById calls. The label listener installed last
	 * toggles the box only while mTextClickCheckable is true, so the label does nothing until that
	 * flag is set.
	 */
	public CheckItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mCheckItemContainer = LayoutInflater.from(context).inflate(R.layout.bdp_auth_check_item, this);
		mCheckBoxContainer = mCheckItemContainer.findViewById(R.id.microapp_m_fl_item_checkbox);
		mCheckBox = mCheckItemContainer.findViewById(R.id.microapp_m_cb_item);
		mTvName = mCheckItemContainer.findViewById(R.id.microapp_m_tv_item_name);
		mIvCheck = mCheckItemContainer.findViewById(R.id.microapp_m_iv_item_check_fg);
		configView(context, attrs);
		initCheckbox();
		mTvName.setOnClickListener(new OnClickListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onClick(View view) {
				if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10636).isSupported) {
					return;
				}
				if (mTextClickCheckable) {
					mCheckBox.toggle();
				}
			}
		});
	}

	/**
	 * This only flips the flag read by the constructor's label listener; after
	 * setTextClickListener has replaced that listener, setting it back to true has no effect.
	 */
	public void setTextClickCheckable(boolean textClickCheckable) {
		if (mTextClickCheckable == textClickCheckable) {
			return;
		}
		mTextClickCheckable = textClickCheckable;
	}

	/**
	 * CompoundButton notifies its listener only when the state actually changes, so passing the
	 * current state does not reach onCheckedChanged.
	 */
	public void setChecked(boolean checked) {
		if (PatchProxy.proxy(new Object[]{Byte.valueOf(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10657).isSupported) {
			return;
		}
		mCheckBox.setChecked(checked);
	}

	/**
	 * Limits the label to a single line; use the two-argument overload for more lines.
	 */
	public void setItemName(int resId) {
		if (PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, changeQuickRedirect, false, 10659).isSupported) {
			return;
		}
		setItemName(resId, 1);
	}

	public void setItemNameMaxLine(int maxLine) {
		if (PatchProxy.proxy(new Object[]{Integer.valueOf(maxLine)}, this, changeQuickRedirect, false, 10642).isSupported) {
			return;
		}
		mTvName.setMaxLines(maxLine);
	}

	public void setItemTextColor(int itemTextColor) {
		if (PatchProxy.proxy(new Object[]{Integer.valueOf(itemTextColor)}, this, changeQuickRedirect, false, 10640).isSupported) {
			return;
		}
		this.mItemTextColor = itemTextColor;
		mTvName.setTextColor(mItemTextColor);
	}

	/**
	 * Replaces the constructor's toggle listener and clears the text-click flag, so label taps no
	 * longer change the check state.
	 */
	public void setTextClickListener(OnClickListener listener) {
		if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 10647).isSupported) {
			return;
		}
		mTextClickCheckable = false;
		mTvName.setOnClickListener(listener);
	}

	/**
	 * INVISIBLE rather than GONE keeps the box's space, so the label does not shift, and clearing
	 * clickable stops taps on the hidden area from toggling the box.
	 */
	public void setCheckBoxVisible(boolean checkBoxVisible) {
		if (PatchProxy.proxy(new Object[]{Byte.valueOf(checkBoxVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10653).isSupported) {
			return;
		}
		mCheckBoxContainer.setVisibility(checkBoxVisible ? VISIBLE : INVISIBLE);
		mCheckBoxContainer.setClickable(checkBoxVisible);
	}

	/**
	 * The cast requires this row's layout params to be LinearLayout params, which holds when
	 * configView created them and no parent has replaced them.
	 */
	public void setItemHeight(int itemHeight) {
		if (PatchProxy.proxy(new Object[]{Integer.valueOf(itemHeight)}, this, changeQuickRedirect, false, 10645).isSupported) {
			return;
		}
		mItemHeight = itemHeight;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCheckItemContainer.getLayoutParams();
		layoutParams.height = mItemHeight;
		mCheckItemContainer.setLayoutParams(layoutParams);
	}

	/**
	 * LinkMovementMethod lets clickable spans in the text receive taps, and the transparent
	 * highlight hides the color normally drawn over a tapped span. The height update follows
	 * because span text can wrap onto several lines.
	 */
	public void setItemNameWithClickableSpan(CharSequence charSequence) {
		if (PatchProxy.proxy(new Object[]{charSequence}, this, changeQuickRedirect, false, 10646).isSupported) {
			return;
		}
		mTvName.setText(charSequence);
		mTvName.setMovementMethod(LinkMovementMethod.getInstance());
		mTvName.setHighlightColor(getContext().getResources().getColor(R.color.bdp_auth_transparent));
		updateCheckboxContainerHeight();
	}

	/**
	 * The single-argument setTextSize reads the value as scaled pixels, whereas configView applies
	 * the field in raw pixels.
	 */
	public void setItemTextSize(int itemTextSize) {
		if (PatchProxy.proxy(new Object[]{Integer.valueOf(itemTextSize)}, this, changeQuickRedirect, false, 10643).isSupported) {
			return;
		}
		mItemTextSize = itemTextSize;
		mTvName.setTextSize(mItemTextSize);
	}

	/**
	 * Unlike configView, this gives the check mark exactly the box size with no inset. Both casts
	 * require the box and the mark to sit in a FrameLayout.
	 */
	public void setItemCheckBoxSize(int itemCheckBoxSize) {
		if (PatchProxy.proxy(new Object[]{Integer.valueOf(itemCheckBoxSize)}, this, changeQuickRedirect, false, 10651).isSupported) {
			return;
		}
		mItemCheckBoxSize = itemCheckBoxSize;
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCheckBox.getLayoutParams();
		layoutParams.width = mItemCheckBoxSize;
		layoutParams.height = mItemCheckBoxSize;

		FrameLayout.LayoutParams ivCheckLayoutParams = (FrameLayout.LayoutParams) mIvCheck.getLayoutParams();
		ivCheckLayoutParams.width = mItemCheckBoxSize;
		ivCheckLayoutParams.height = mItemCheckBoxSize;

		mCheckBox.setLayoutParams(layoutParams);
		mIvCheck.setLayoutParams(ivCheckLayoutParams);
	}

	/**
	 * Limits the label to a single line.
	 */
	public void setItemName(String itemName) {
		if (PatchProxy.proxy(new Object[]{itemName}, this, changeQuickRedirect, false, 10655).isSupported) {
			return;
		}
		setItemName(itemName, 1);
	}

	/**
	 * When the proxy reports the call as supported, its result is returned in place of the check
	 * box state.
	 */
	public boolean isChecked() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10648);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		return mCheckBox.isChecked();
	}

	public boolean isCheckBoxVisible() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10652);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		// INVISIBLE and GONE both count as hidden here.
		return mCheckBoxContainer.getVisibility() == VISIBLE;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (PatchProxy.proxy(new Object[]{compoundButton, Byte.valueOf(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10641).isSupported) {
			return;
		}
		if (isChecked) {
			mIvCheck.setVisibility(VISIBLE);
		} else {
			mIvCheck.setVisibility(GONE);
		}
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, isChecked);
		}
	}

	/**
	 * Max lines are set before the text so the label lays out under the new limit.
	 */
	public void setItemName(int strId, int lines) {
		if (PatchProxy.proxy(new Object[]{Integer.valueOf(strId), Integer.valueOf(lines)}, this, changeQuickRedirect, false, 10639).isSupported) {
			return;
		}
		mTvName.setMaxLines(lines);
		mTvName.setText(strId);
	}

	public void setOnCheckedChangeListener(OnCheckedChangedListener onCheckedChangeListener) {
		mOnCheckedChangeListener = onCheckedChangeListener;
	}

	/**
	 * Applies the styled attributes to the inner views.
	 */
	private void configView(Context context, AttributeSet attrs) {
		if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 10650).isSupported) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.microapp_m_CheckItemView);
		if (a != null) {
			// Initialize related attributes such as item height, default text size, text color, item name and check box size
			mItemHeight = a.getDimensionPixelSize(R.styleable.microapp_m_CheckItemView_microapp_m_item_height,
			                                      (int) UIUtils.dip2Px(context, DEFAULT_HEIGHT));
			mItemTextSize = a.getDimensionPixelSize(R.styleable.microapp_m_CheckItemView_microapp_m_item_text_size,
			                                        UIUtils.sp2px(context, DEFAULT_TEXT_SIZE));
			mItemTextColor = a.getColor(R.styleable.microapp_m_CheckItemView_microapp_m_item_text_color,
			                            context.getResources().getColor(R.color.bdp_auth_black));
			mItemName = a.getString(R.styleable.microapp_m_CheckItemView_microapp_m_item_name);
			mItemCheckBoxSize = a.getDimensionPixelSize(R.styleable.microapp_m_CheckItemView_microapp_m_item_checkbox_size,
			                                            (int) UIUtils.dip2Px(context, DEFAULT_CHECK_BOX_SIZE));
			// Recycled once every attribute has been read, since the array is not touched after
			// this.
			a.recycle();
			// Adjust item height
			ViewGroup.LayoutParams layoutParams = mCheckItemContainer.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
			} else {
				layoutParams.height = mItemHeight;
			}
			mCheckItemContainer.setLayoutParams(layoutParams);
			// Apply text color, text size and text
			mTvName.setTextColor(mItemTextColor);
			// mItemTextSize already holds pixels from getDimensionPixelSize, so the unit must be
			// PX or the size would be scaled a second time.
			mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTextSize);
			mTvName.setText(mItemName);
			// Adjust CheckBox control size
			ViewGroup.LayoutParams viewGroupParams = mCheckBox.getLayoutParams();
			if (viewGroupParams == null) {
				viewGroupParams = new FrameLayout.LayoutParams(mItemCheckBoxSize, mItemCheckBoxSize);
			} else {
				viewGroupParams.width = mItemCheckBoxSize;
				viewGroupParams.height = mItemCheckBoxSize;
			}
			mCheckBox.setLayoutParams(viewGroupParams);
			// Adjust the check mark size
			int ivWidth = mItemCheckBoxSize;
			if (mItemCheckBoxSize <= UIUtils.dip2Px(context, 16.0f)) {
				ivWidth = (int) (mItemCheckBoxSize - UIUtils.dip2Px(context, 4.0f));
			}
			ViewGroup.LayoutParams ivCheckLayoutParams = mIvCheck.getLayoutParams();
			if (ivCheckLayoutParams == null) {
				ivCheckLayoutParams = new ViewGroup.LayoutParams(ivWidth, ivWidth);
			} else {
				ivCheckLayoutParams.width = ivWidth;
				ivCheckLayoutParams.height = ivWidth;
			}
			mIvCheck.setLayoutParams(ivCheckLayoutParams);
		}
		// Runs even when no attribute array was obtained, so the line-based height adjustment is
		// always scheduled.
		updateCheckboxContainerHeight();
	}

	/**
	 * Create CheckBox styles via background selector
	 */
	private void initCheckbox() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10654).isSupported) {
			return;
		}
		int strokeWidth = (int) UIUtils.dip2Px(getContext(), 1);
		GradientDrawable checked = new GradientDrawable();
		checked.setColor(Color.parseColor(DEFAULT_POSITIVE_COLOR));
		checked.setShape(GradientDrawable.OVAL);
		checked.setStroke(strokeWidth, getContext().getResources().getColor(R.color.bdp_auth_transparent));

		GradientDrawable unchecked = new GradientDrawable();
		unchecked.setColor(Color.parseColor("#ffffff"));
		unchecked.setShape(GradientDrawable.OVAL);
		unchecked.setStroke(strokeWidth, Color.parseColor("#E2E2E3"));

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
		stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);
		mCheckBox.setBackground(stateListDrawable);
		View viewById = findViewById(R.id.microapp_m_fl_item_checkbox);
		viewById.setOnClickListener(new OnClickListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onClick(View view) {
				if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10638).isSupported) {
					return;
				}
				mCheckBox.performClick();

			}
		});
		// Must be set for the check mark and the external listener to follow the check state.
		mCheckBox.setOnCheckedChangeListener(this);
	}

	/**
	 * Max lines are set before the text so the label lays out under the new limit.
	 */
	public void setItemName(String name, int lines) {
		if (PatchProxy.proxy(new Object[]{name, Integer.valueOf(lines)}, this, changeQuickRedirect, false, 10656).isSupported) {
			return;
		}
		mTvName.setMaxLines(lines);
		mTvName.setText(name);
	}

	/**
	 * Max lines are set first so the posted height update divides by the limited line count.
	 */
	public void setItemNameWithClickableSpan(CharSequence charSequence, int lines) {
		if (PatchProxy.proxy(new Object[]{charSequence, Integer.valueOf(lines)}, this, changeQuickRedirect, false, 10644).isSupported) {
			return;
		}
		mTvName.setMaxLines(lines);
		setItemNameWithClickableSpan(charSequence);
	}

	/**
	 * Rebuilds the same two-state oval background as initCheckbox with caller colors; the
	 * unchecked outline and the transparent checked stroke stay fixed.
	 */
	public void setCheckBoxBackgroundColor(int checkedBg, int unCheckedBg) {
		if (PatchProxy.proxy(new Object[]{Integer.valueOf(checkedBg), Integer.valueOf(unCheckedBg)}, this, changeQuickRedirect, false, 10658).isSupported) {
			return;
		}
		int strokeWidth = (int) UIUtils.dip2Px(getContext(), 1);
		GradientDrawable checked = new GradientDrawable();
		checked.setColor(checkedBg);
		checked.setShape(GradientDrawable.OVAL);
		checked.setStroke(strokeWidth, getContext().getResources().getColor(R.color.bdp_auth_transparent));

		GradientDrawable unchecked = new GradientDrawable();
		unchecked.setColor(unCheckedBg);
		unchecked.setShape(GradientDrawable.OVAL);
		unchecked.setStroke(strokeWidth, Color.parseColor("#E2E2E3"));

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
		stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);
		mCheckBox.setBackground(stateListDrawable);
	}

	/**
	 * Receives the row, not the inner check box, together with the new state.
	 */
	public interface OnCheckedChangedListener {
		void onCheckedChanged(CheckItemView view, boolean isChecked);
	}
}
