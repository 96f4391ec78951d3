/*
 * Binds a list of RelativeDO members to rows built from relative_fable_inner_item and serves as
 * the inner list of a fable with several members. getView reuses a ViewHolder and looks up the
 * local Member by mbId. Deceased entries get gray text and a grayscale circular head, female
 * entries get a pink call name, and all others get the layout's saved colors back. The edit button
 * opens RelativeInfoAct with the member's mbId, and the delete icon passes the row position to the
 * IImageViewClickListener set by the owner. The context must be a SwipeBackBaseActivity, because
 * the constructor casts it.
 */
package com.kp5000.Main.adapter.relative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.relative.RelativeInfoAct;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.ImageUtils;
import com.kp5000.Main.widget.other.RelativeDO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

public class RelativeFableListAdapter2 extends BaseAdapter {

	private Context context;
	private List<RelativeDO> members;
	private SwipeBackBaseActivity activity;
	private MySQLiteHelper dbHelper;

	/**
	 * While null, taps on the delete icon are ignored.
	 */
	private IImageViewClickListener imageClickListener;

	public RelativeFableListAdapter2(Context context,
			List<RelativeDO> members) {
		this.context = context;
		this.members = members;
		this.activity = (SwipeBackBaseActivity) context;
		this.dbHelper = new MySQLiteHelper(context);
	}

	@Override
	public int getCount() {
		// A null members list gives zero rows.
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members == null ? null : members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	


	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;

		// Declared final because the edit-button listener reads its mbId when the button is
		// clicked.
		final RelativeDO relativeDO = members.get(position);

		if (contentView == null) {
			holder = new ViewHolder();
			int res_id = R.layout.relative_fable_inner_item;
			contentView = LayoutInflater.from(context).inflate(res_id, parent,
					false);
			holder.imageHead = (ImageView) contentView
					.findViewById(R.id.imageView_head);
			holder.imageDel = (ImageView) contentView
					.findViewById(R.id.imageView_del);
			holder.buttonEdit = (Button) contentView
					.findViewById(R.id.button_edit);
			holder.textCallName = (TextView) contentView
					.findViewById(R.id.textView_callName);
			holder.textName = (TextView) contentView
					.findViewById(R.id.textView_name);
			// Saved at inflation so later binds can restore the default colors after gray or pink
			// was applied.
			holder.callNameColors = holder.textCallName.getTextColors();
			holder.nameColors = holder.textName.getTextColors();
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		holder.textName.setText(relativeDO.name);
		holder.textCallName.setText(relativeDO.relativeName);
		// A member missing from the local store is treated as living.
		Member localMember = (DMOFactory.getMemberDMO()).getLocalMember(relativeDO.mbId);
		// Is null when there is no local record, and that entry is then handled as living.
		String death = localMember != null ? localMember.death : null;
		// Only the exact value "yes" selects the gray styling.
		if (death != null && death.equals("yes")) {
			holder.textCallName.setTextColor(Color.GRAY);
			holder.textName.setTextColor(Color.GRAY);
			// This loads asynchronously and applies the grayscale circle; the view is reset first
			// so a recycled row does not keep the previous bitmap.
			DisplayImageOptions grayOptions = new DisplayImageOptions.Builder()
					.cloneFrom(App.imageOptions).resetViewBeforeLoading(true)
					.postProcessor(new BitmapProcessor() {
						@Override
						public Bitmap process(Bitmap bm) {
							return ImageUtils.grayscaleCircle(bm);
						}
					}).build();
			ImageLoader.getInstance().displayImage(relativeDO.headImgUrl,
					holder.imageHead, grayOptions);
		} else {
			ImageLoader.getInstance().displayImage(relativeDO.headImgUrl,
					holder.imageHead, App.imageOptions);
			// Deceased and female members get their own text colors; others get the layout's
			// default colors.
			if (relativeDO.sex != null && relativeDO.sex.equals("female")) {
				holder.textCallName.setTextColor(Color.parseColor("#fb918f"));
				holder.textName.setTextColor(Color.BLACK);
			} else {
				holder.textCallName.setTextColor(holder.callNameColors);
				holder.textName.setTextColor(holder.nameColors);
			}
		}

		String buttonInfo = "编辑";
		holder.buttonEdit.setText(buttonInfo);
		// Opens RelativeInfoAct directly, without the profile check the outer single-member row
		// makes.
		holder.buttonEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, RelativeInfoAct.class);
				intent.putExtra("id", relativeDO.mbId);
				activity.startActivity(intent);
			}
		});

		final ImageView imageDel = holder.imageDel;
		holder.imageDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imageClickListener != null) {
					// Reports this row's index within the inner list; the outer adapter uses it to
					// pick the member from its own members list.
					imageClickListener.onImageViewClick(imageDel, position);
				}
			}
		});
		return contentView;
	}

	public static class ViewHolder {
		private ImageView imageHead;
		private ImageView imageDel;
		private Button buttonEdit;
		private TextView textCallName;
		private TextView textName;
		private ColorStateList callNameColors;
		private ColorStateList nameColors;
	}

	public void setImageClickListener(IImageViewClickListener listener) {
		this.imageClickListener = listener;
	}

	public interface IImageViewClickListener {
		public void onImageViewClick(ImageView view, int position);
	}
}
