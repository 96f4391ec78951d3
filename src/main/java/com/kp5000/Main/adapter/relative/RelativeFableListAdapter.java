/*
 * Turns a list of RelativeFable entries into rows with one of three layouts, chosen by how many
 * RelativeDO members each fable holds: none, one or several. getItemViewType and getViewTypeCount
 * tell the ListView which layout each row uses, so it only recycles a view into a row of the same
 * type. getView then inflates or reuses the matching holder and binds it. Single-member rows take
 * their colors from the local Member record's death and sex fields, while multi-member rows hand
 * their members to a new RelativeFableListAdapter2 inside a NonScrollListView. Delete taps on the
 * first two row kinds go to the outer IImageViewClickListener; deletes in the inner list run
 * RelativeDeleteUtils.confirmDelete and then broadcast "fable_update".
 */
package com.kp5000.Main.adapter.relative;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.MyInfoEditAct;
import com.kp5000.Main.activity.relative.RelativeInfoAct;
import com.kp5000.Main.activity.relative.RelativeInfoAddActNew;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.model.relative.RelativeFable;
import com.kp5000.Main.utils.ImageUtils;
import com.kp5000.Main.utils.RelativeDeleteUtils;
import com.kp5000.Main.view.NonScrollListView;
import com.kp5000.Main.widget.other.RelativeDO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

public class RelativeFableListAdapter extends BaseAdapter {

	private Context context;
	private List<RelativeFable> fables;
	/**
	 * Cast from the constructor's context, so the adapter must be built with a
	 * SwipeBackBaseActivity or construction throws ClassCastException.
	 */
	private SwipeBackBaseActivity activity;
	private MySQLiteHelper dbHelper;
	/**
	 * Replaced each time a multi-member row is bound, so it only ever refers to the inner adapter
	 * built most recently.
	 */
	private RelativeFableListAdapter2 innerAdapter;

	/**
	 * Stays null until setImageClickListener is called; until then, delete taps on no-member and
	 * single-member rows do nothing.
	 */
	private IImageViewClickListener imageClickListener;
	
	/**
	 * Its checkInfo() result decides whether edit buttons open the relative screens or send the
	 * user to MyInfoEditAct first.
	 */
	private Member member;

	public RelativeFableListAdapter(Context context,
			List<RelativeFable> fables, Member member) {
		this.context = context;
		this.fables = fables;
		this.activity = (SwipeBackBaseActivity) context;
		this.dbHelper = new MySQLiteHelper(context);
		this.member = member;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as an empty list instead of throwing.
		return fables == null ? 0 : fables.size();
	}

	@Override
	public Object getItem(int position) {
		return fables == null ? null : fables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Maps member count to view type: 0 members gives 2, 1 member gives 0, and 2 or more give
		// 1. Every value must stay below getViewTypeCount() (3), or the ListView's recycler fails.
		return fables.get(position).members.size() == 0 ? 2
                : fables.get(position).members.size() == 1 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		/**
		 * 0：单个成员
		 * 1：多个成员
		 * 2：暂无成员
		 */
		return 3;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Only the holder for this row's type is assigned below. The size checks later follow the
		// same count rule as getItemViewType, so they always use the holder that was actually
		// filled.
		ViewHolder_Only holder_Only = null;
		ViewHolder_List holder_List = null;
		ViewHolder_None holder_none = null;

		RelativeFable relativeFable = fables.get(position);
		final List<RelativeDO> members = relativeFable.members;
		int res_id;
		
		int type = getItemViewType(position);

		// The ListView only offers a recycled view of the same type as this row, so the tag cast
		// in the else branch gets the holder class that matches the type.
		if (contentView == null) {
			switch (type) {
			case 0:
				holder_Only = new ViewHolder_Only();
				res_id = R.layout.relative_fable_item;
				contentView = LayoutInflater.from(context).inflate(res_id,
						parent, false);
				holder_Only.imageHead = (ImageView) contentView
						.findViewById(R.id.imageView_head);
				holder_Only.imageDel = (ImageView) contentView
						.findViewById(R.id.imageView_del);
				holder_Only.buttonEdit = (Button) contentView
						.findViewById(R.id.button_edit);
				holder_Only.textCallName = (TextView) contentView
						.findViewById(R.id.textView_callName);
				holder_Only.textName = (TextView) contentView
						.findViewById(R.id.textView_name);
				// The layout's default text colors are saved once, when the view is inflated, so a
				// recycled row that was shown gray or pink can get them back.
				holder_Only.callNameColors = holder_Only.textCallName.getTextColors();
				holder_Only.nameColors = holder_Only.textName.getTextColors();
				contentView.setTag(holder_Only);
				break;
			case 1:
				holder_List = new ViewHolder_List();
				res_id = R.layout.relative_fable_inner_list;
				contentView = LayoutInflater.from(context).inflate(res_id,
						parent, false);
				holder_List.listView = (NonScrollListView) contentView
						.findViewById(R.id.listView_Inner);
				contentView.setTag(holder_List);
				break;
			case 2:
				holder_none = new ViewHolder_None();
				res_id = R.layout.relative_fable_item_none;
				contentView = LayoutInflater.from(context).inflate(res_id,
						parent, false);

				holder_none.imageHead = (ImageView) contentView
						.findViewById(R.id.imageView_head);
				holder_none.imageDel = (ImageView) contentView
						.findViewById(R.id.imageView_del);
				holder_none.buttonEdit = (Button) contentView
						.findViewById(R.id.button_edit);

				contentView.setTag(holder_none);
				break;
			}
			
		} else {
			switch (type) {
			case 0:
				holder_Only = (ViewHolder_Only) contentView.getTag();
				break;
			case 1:
				holder_List = (ViewHolder_List) contentView.getTag();
				break;
			case 2:
				holder_none = (ViewHolder_None) contentView.getTag();
				break;
			}
		}

		// The branch order matches getItemViewType: 0 members uses holder_none, 1 uses
		// holder_Only, and anything larger uses holder_List.
		if (members.size() == 0) {
			// no members yet
			holder_none.imageHead.setImageResource(relativeFable.headImgUrl);
			String buttonInfo = "完善资料";
			holder_none.buttonEdit.setText(buttonInfo);
			// Listeners are set again on every bind, so a recycled view acts on the fable now
			// shown. The add screen receives the current member id and the fable's relativeName.
			holder_none.buttonEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (member.checkInfo()) {
						Intent intent = new Intent(activity,
								RelativeInfoAddActNew.class);
						intent.putExtra("mbId", App.getMemberId().intValue());
						intent.putExtra("fableRelativeName",
								relativeFable.relativeName);
						activity.startActivity(intent);
					} else {
						Toast.makeText((Context) activity, "请完善个人资料！",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(activity, MyInfoEditAct.class);
						activity.startActivity(intent);
					}
				}
			});

			// The delete view is captured for the callback, which reports it with this row's
			// position in the outer list.
			final ImageView imageDel = holder_none.imageDel;
			holder_none.imageDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (imageClickListener != null) {
						imageClickListener.onImageViewClick(imageDel, position);
					}
				}
			});

		} else if (members.size() == 1) {
			// a single member
			holder_Only.textName.setText(members.get(0).name);
			holder_Only.textCallName.setText(members.get(0).relativeName);
			// A member missing from the local store is treated as living.
			Member localMember = (DMOFactory.getMemberDMO()).getLocalMember(members.get(0).mbId);
			// Only the exact string "yes" counts as deceased; null or any other value takes the
			// living branch.
			if (localMember != null && localMember.death != null
					&& localMember.death.equals("yes")) {
				// Text is turned gray here, and the head image gets the grayscale circle below.
				holder_Only.textCallName.setTextColor(Color.GRAY);
				holder_Only.textName.setTextColor(Color.GRAY);
				// The head is loaded in the background and turned into a gray circle; the view is
				// reset first so a recycled row does not keep the previous bitmap.
				DisplayImageOptions grayOptions = new DisplayImageOptions.Builder()
						.cloneFrom(App.imageOptions).resetViewBeforeLoading(true)
						.postProcessor(new BitmapProcessor() {
							@Override
							public Bitmap process(Bitmap bm) {
								return ImageUtils.grayscaleCircle(bm);
							}
						}).build();
				ImageLoader.getInstance().displayImage(members.get(0).headImgUrl,
						holder_Only.imageHead, grayOptions);
			} else {
				ImageLoader.getInstance().displayImage(
						members.get(0).headImgUrl, holder_Only.imageHead,
						App.imageOptions);
				// Female members get special colors; others get the layout's default colors back.
				if (members.get(0).sex != null
						&& members.get(0).sex.equals("female")) {
					holder_Only.textCallName
							.setTextColor(Color.parseColor("#fb918f"));
					holder_Only.textName.setTextColor(Color.BLACK);
				} else {
					holder_Only.textCallName.setTextColor(holder_Only.callNameColors);
					holder_Only.textName.setTextColor(holder_Only.nameColors);
				}
			}

			String buttonInfo = "编辑";
			holder_Only.buttonEdit.setText(buttonInfo);
			// Unlike the inner list's edit button, this one checks the profile before opening
			// RelativeInfoAct with the member's mbId as "id".
			holder_Only.buttonEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (member.checkInfo()) {
						Intent intent = new Intent(activity,
								RelativeInfoAct.class);
						intent.putExtra("id", members.get(0).mbId);
						activity.startActivity(intent);
					} else {
						Toast.makeText((Context) activity, "请完善个人资料！",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(activity, MyInfoEditAct.class);
						activity.startActivity(intent);
					}
				}
			});

			final ImageView imageDel = holder_Only.imageDel;
			holder_Only.imageDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (imageClickListener != null) {
						imageClickListener.onImageViewClick(imageDel, position);
					}
				}
			});

		} else {
			// multiple members
			innerAdapter = new RelativeFableListAdapter2(
					activity, members);
			holder_List.listView.setAdapter(innerAdapter);

			innerAdapter
					.setImageClickListener(new RelativeFableListAdapter2.IImageViewClickListener() {

						@Override
						public void onImageViewClick(ImageView view,
								int position) {
							// This position is the row index inside the inner list, which hides
							// the outer position, so it indexes the same members list the inner
							// adapter shows.
							int delMbId = members.get(position).mbId;
							// Runs the confirm-and-delete flow for that member id with the
							// activity as host. The listener below reacts to the outcome.
							RelativeDeleteUtils.confirmDelete(
									delMbId,
									2,
									activity,
									new RelativeDeleteUtils.IDeleteRelativeListener() {

										@Override
										public void onResult(boolean status) {
											// The explanatory dialog appears only when the delete
											// succeeded.
											if (status) {
												AlertDialog.Builder builder = new AlertDialog.Builder(
														activity);
												builder.setTitle("删除成功");
												String str = "我们同时梳理了您的五缘谱，解除了部分亲人与您的关系。在您操作五缘谱时，这些亲人可能会请求加入您的五缘谱，当亲人关系正确时选择入谱，亲人关系不正确时选择忽略。";
												builder.setMessage(str);
												builder.setPositiveButton(
														"知道了",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialogInterface,
																	int i) {
																dialogInterface
																		.dismiss();
															}
														});
												builder.create().show();
											}
											// The update broadcast goes out after any result, true
											// or false, but onError sends nothing.
											sendUpdateBroadcast();
										}

										@Override
										public void onError(String msg) {
										}
									});
						}
					});
		}

		return contentView;
	}
	
	private void sendUpdateBroadcast(){
		// The action and the "type" extra are both "fable_update"; receivers registered for that
		// action can refresh the list.
		Intent intent = new Intent("fable_update");
		intent.putExtra("type", "fable_update");
		this.context.sendBroadcast(intent);
	}

	/**
	 * Holder for the single-member layout; the two ColorStateList fields keep the default text
	 * colors taken at inflation.
	 */
	class ViewHolder_Only {
		private ImageView imageHead;
		private ImageView imageDel;
		private Button buttonEdit;
		private TextView textCallName;
		private TextView textName;
		private ColorStateList callNameColors;
		private ColorStateList nameColors;
	}
	
	/**
	 * The multi-member layout only needs its inner list; row views come from
	 * RelativeFableListAdapter2.
	 */
	class ViewHolder_List{
		private NonScrollListView listView;
	}
	
	/**
	 * The no-member layout has no name text, only head, delete icon and button.
	 */
	class ViewHolder_None{
		private ImageView imageHead;
		private ImageView imageDel;
		private Button buttonEdit;
	}
	
	public void setImageClickListener(IImageViewClickListener listener){
		this.imageClickListener = listener;
	}
	
	/**
	 * Callback for delete taps on no-member and single-member rows; position is the row index in
	 * the outer list.
	 */
	public interface IImageViewClickListener{
		public void onImageViewClick(ImageView view, int position);
	}
}
