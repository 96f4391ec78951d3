/*
 * Scrolls bullet-comment rows from right to left across the view. Rows are inflated and measured
 * when added. They are kept in one shared queue that a background HandlerThread walks, taking one
 * row every 2000 ms and putting it back at the tail so the set repeats. Each taken row is posted
 * to the UI handler, where showDanmu places it just past the right edge and animates its left
 * margin leftward over 4000 ms, then removes it. The vertical position comes from either a fixed
 * gravity or a random line slot. startPlay must run before anything appears, and stop ends the
 * loop for good.
 */
package com.kp5000.Main.view.Danmaku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.worship.Danmu;
import com.kp5000.Main.utils.StringUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 弹幕View
 */
@SuppressWarnings("deprecation")
public class DanmuView extends FrameLayout {

	/**
	 * Rows waiting to play. The caller's thread writes it and the query thread reads it, so every
	 * access locks on the list itself.
	 */
	private LinkedList<View> mViews = new LinkedList<View>();

	/**
	 * Set by startPlay; when true, rows use mTopGravity vertically instead of a random top margin.
	 */
	private boolean TopDirectionFixed;
	/**
	 * 默认控件宽
	 */
	private int mWidth;

	/**
	 * 默认控件高
	 */
	private int mHeight;

	/**
	 * Bound to the looper of the thread that constructs the view, so showDanmu runs there rather
	 * than on the query thread.
	 */
	private Handler mUIHandler = new Handler();

	private int mTopGravity = Gravity.CENTER_VERTICAL;

	// 动画部分

	private boolean isQuerying;

	private int linesCount;

	// 单条弹幕滚动的持续时间
	private static final long DEFAULT_ANIM_DURATION = 4000;

	// 两条拿一弹幕的间隔
	private static final long DEFAULT_QUERY_DURATION = 2000;

	/**
	 * Top margins of rows now on screen: getRandomTopMargin adds each pick and the end of a row's
	 * animation removes it.
	 */
	private Set<Integer> existMarginValues = new HashSet<Integer>();

	// 日志
	private static final String TAG = "DanmuView";
	private Handler mQueryHandler;


	/**
	 * A nonzero height set before startPlay is kept instead of being measured from the layout.
	 */
	public void setHeight(int height) {
		mHeight = height;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setTopGravity(int topGravity) {
		mTopGravity = topGravity;
	}

	/**
	 * Entries are queued at the tail in list order; null entries are skipped by addDanmuToQueue.
	 */
	public void add(List<Danmu> list){
		for (int i= 0;i<list.size();i++){
		addDanmuToQueue(list.get(i),false);
		}

	}
	public void add(Danmu danmu){
		addDanmuToQueue(danmu,false);
	}


	/**
	 * Queued at the head, so it is the next row the tick loop takes.
	 */
	public void addFirst(Danmu danmu){
		addDanmuToQueue(danmu,true);
	}

	public DanmuView(Context context) {
		this(context, null);
	}

	public DanmuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The thread is started per instance and quit by stop.
		HandlerThread thread = new HandlerThread("query");
		thread.start();
		mQueryHandler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the query thread while add and addFirst change the same LinkedList from
				// the caller's thread, so access is locked on the list.
				final View view;
				synchronized (mViews) {
					// poll returns null when the queue is empty, and nothing is shown that tick.
					view = mViews.poll();
				}
				if (view != null) {
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							showDanmu(view);
						}
					});
				}
				synchronized (mViews) {
					// The taken row goes straight back to the tail before it is shown, so each row
					// plays again once the others have had their turn.
					mViews.offerLast(view);
				}
				// The handler reschedules itself, so the single message from startPlay keeps a
				// tick every 2000 ms until stop removes it.
				this.sendEmptyMessageDelayed(0, DEFAULT_QUERY_DURATION);
			}
		};
	}
	/**
	 * 清空弹幕控件内View
	 */
	public void clear(){
		removeAllViews();
	}

	private void addDanmuToQueue(final Danmu danmu,boolean first ){
		if (danmu != null) {

			// Each row gets a circular avatar, then either text or a goods image, and a click
			// opens a dialog with the same content.
			final View danmuView = View.inflate(getContext(), R.layout.layout_danmu, null);
			LinearLayout llayout = (LinearLayout) danmuView.findViewById(R.id.ll_layout);
			final ImageView goodsImg = (ImageView) danmuView.findViewById(R.id.iv_goods);
			goodsImg.setVisibility(View.GONE);
			final TextView content = (TextView) danmuView.findViewById(R.id.tv_content);
			content.setVisibility(View.GONE);
			final ImageView header = (ImageView) danmuView.findViewById(R.id.iv_header);
			Glide.with(getContext()).load(danmu.getHeadImgUrl()).placeholder(R.drawable.srcrifice_heart_user3).error(R.drawable.srcrifice_heart_user3)
					.transform(new Transformation[]{new CropCircleTransformation()}).into(header);
			// If both the text and the goods image URL are blank, the row shows only the avatar
			// and has no click action.
			if (StringUtils.isBlank(danmu.getMissContent())) {
				if (!StringUtils.isBlank(danmu.getGoodsImgUrl())){
					goodsImg.setVisibility(View.VISIBLE);
					content.setVisibility(View.GONE);
					Glide.with(getContext()).load(danmu.getGoodsImgUrl()).into(goodsImg);
					llayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// show() runs before setContentView, so the custom layout replaces the
							// dialog's own content, which AlertDialog installs on first show.
							AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
							dialog.show();
							Window window = dialog.getWindow();
							window.setContentView(R.layout.sacrifice_query_dialog);
							ImageView iv_user = (ImageView) window.findViewById(R.id.iv_user);
							TextView tv_name = (TextView) window.findViewById(R.id.tv_name);
							TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
							ImageView query_img = (ImageView) window.findViewById(R.id.iv_query_img);
							tv_content.setVisibility(View.GONE);
							query_img.setVisibility(View.VISIBLE);
							ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
							Glide.with(getContext()).load(danmu.getHeadImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.srcrifice_heart_user3).error(R.drawable.srcrifice_heart_user3)
									.transform(new Transformation[]{new CropCircleTransformation()}).into(iv_user);
							tv_name.setText(danmu.getMbName());
							Glide.with(getContext()).load(danmu.getGoodsImgUrl()).into(query_img);
							iv_close.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					});

				}
			} else {
				content.setVisibility(View.VISIBLE);
				goodsImg.setVisibility(View.GONE);
				content.setText(danmu.getMissContent());
				llayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
						dialog.show();
						Window window = dialog.getWindow();
						window.setContentView(R.layout.sacrifice_query_dialog);
						ImageView iv_user = (ImageView) window.findViewById(R.id.iv_user);
						TextView tv_name = (TextView) window.findViewById(R.id.tv_name);
						TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
						ImageView query_img = (ImageView) window.findViewById(R.id.iv_query_img);
						query_img.setVisibility(View.GONE);
						ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
						Glide.with(getContext()).load(danmu.getHeadImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.srcrifice_heart_user3).error(R.drawable.srcrifice_heart_user3)
								.transform(new Transformation[]{new CropCircleTransformation()}).into(iv_user);
						tv_name.setText(danmu.getMbName());
						tv_content.setText(danmu.getMissContent());
						iv_close.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
				});

			}
			// 0 is an UNSPECIFIED measure spec, so the row takes its wanted size; showDanmu uses
			// these measured sizes for its layout params and animation range.
			danmuView.measure(0, 0);
			synchronized (mViews) {
				if (first ==true){
					mViews.offerFirst(danmuView);
				}else {
					mViews.offerLast(danmuView);
				}
			}
		}
	}


	public void startPlay(boolean fixTopDirection) {
		TopDirectionFixed = fixTopDirection;
		// If either size is unknown, the first global layout fills it in before the loop starts.
		if (mWidth == 0 || mHeight == 0) {
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					// The listener is removed at once so it runs only on the first layout pass.
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
					if (mWidth == 0) {
						// Sizes exclude padding, so random margins stay inside the padded area.
						mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
					}
					if (mHeight == 0) {
						mHeight = getHeight() - getPaddingTop() - getPaddingBottom();
					}

					// isQuerying is set true when the tick loop is queued, so later calls do not
					// queue a second tick loop.
					if (!isQuerying) {
						isQuerying = true;
						mQueryHandler.sendEmptyMessage(0);
					}
				}
			});
		} else {
			if (!isQuerying) {
				isQuerying = true;
				mQueryHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Ends the tick loop and quits its thread, so the view plays no more after this.
	 */
	public void stop() {
		mQueryHandler.removeMessages(0);
		mQueryHandler.getLooper().quit();
		isQuerying = false;
	}

	private void showDanmu(final View danmuView) {
		isQuerying = true;
		// Still running from a previous pass; skip this turn.
		if (danmuView.getParent() != null)
			return;
		// The row starts at its measured size with its left edge at mWidth, just off the right
		// side.
		final LayoutParams params = new LayoutParams(danmuView.getMeasuredWidth(), danmuView.getMeasuredHeight());
		params.leftMargin = mWidth;
		if (TopDirectionFixed) {
			params.gravity = mTopGravity | Gravity.LEFT;
		} else {
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.topMargin = getRandomTopMargin(danmuView);
		}
		danmuView.setLayoutParams(params);
		// The top margin is stored as the tag so the end listener removes that same value from
		// existMarginValues; in fixed mode it is 0.
		danmuView.setTag(params.topMargin);

		// Example: mWidth 1000 and a row 300 px wide move the margin from 1000 to -300, i.e. 1300
		// px in 4000 ms, until the row is fully off the left edge.
		ValueAnimator translate = ValueAnimator.ofInt(mWidth, -danmuView.getMeasuredWidth());
		translate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.leftMargin = (int) animation.getAnimatedValue();
				danmuView.setLayoutParams(params);
			}
		});

		addView(danmuView);

		translate.setDuration(DEFAULT_ANIM_DURATION);
		translate.setInterpolator(new LinearInterpolator());
		translate.start();
		// The listener is added after start, but the end arrives later on the same thread, so it
		// still fires.
		translate.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				danmuView.clearAnimation();
				existMarginValues.remove(danmuView.getTag());
				removeView(danmuView);
				animation.cancel();
			}
		});
	}

	// 随机一个topMargin
	private int getRandomTopMargin(final View view) {
		// Example: mHeight 300 and row height 40 give 7 lines; a random index 0..6 times 300/7=42
		// gives a margin between 0 and 252; a pick of 0 becomes range, 10 px.
		linesCount = mHeight / view.getMeasuredHeight();
		if (linesCount <= 1) {
			linesCount = 1;
		}
		int maxLine = linesCount;
		int randomIndex = (int) (Math.random() * maxLine);
		randomIndex *= (mHeight / linesCount);
		if (randomIndex > mHeight - view.getMeasuredHeight()) {
			randomIndex = mHeight - view.getMeasuredHeight() - range;
		}

		if (randomIndex == 0) {
			randomIndex = range;
		}
		existMarginValues.add(randomIndex);
		return randomIndex;
	}

	/**
	 * Pixel gap used to push a zero margin, or a clamped one, away from the view's edge.
	 */
	private int range = 10;
}
