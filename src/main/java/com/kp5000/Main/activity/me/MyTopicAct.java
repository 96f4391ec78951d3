/*
 * Lets a signed-in member write a forum post with an optional set of up to nine photos and a
 * chosen topic type, then publish it. onCreate wires the views, restores any saved draft text and
 * starts loading the topic types into a list that the type picker shows as an overlay. Pressing
 * release checks the member profile, the text and the type, then either uploads the compressed
 * photos first and joins their returned paths, or posts the text directly. A successful post sends
 * a PostNewEvent carrying a locally built Post and closes the screen; finish() always writes the
 * draft slot, keeping the text only while shouldSaveDraft is set.
 */
package com.kp5000.Main.activity.me;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.listener.OnAlUpLoadCallback;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.adapter.TopicAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.TopicTypeResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.PostNewEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.model.Post;
import com.kp5000.Main.retrofit.result.NewTopicTypeResult;
import com.kp5000.Main.retrofit.result.postResult;
import com.kp5000.Main.retrofit.service.NewTopicTypeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.UpLoadALI;
import com.kp5000.Main.view.NonScrollListView;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.SelectPictrueView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MyTopicAct extends SwipeBackBaseActivity implements View.OnClickListener, OnAlbumCallback {

	private ImageButton backButton;
	private RelativeLayout rootLayout;
	private RelativeLayout topicTypeLayout;
	private TextView typeText;
	private EditText contentEdit;
	private TextView releaseBtn;
	private RelativeLayout typeListLayout;
	private NonScrollListView typeListView;
	private SelectPictrueView pictureView;

	/**
	 * -1 means no type has been picked; the release handler refuses to submit while it holds that
	 * value.
	 */
	private int typeId = -1;
	/**
	 * Comma-joined upload paths sent as the post's sources; reset to empty at each release press
	 * so a retry does not append to old paths.
	 */
	private String imageUrls = "";
	/**
	 * Cleared once a submit starts and set again if it fails, so finish() wipes the stored draft
	 * instead of keeping text that was already sent.
	 */
	private boolean shouldSaveDraft = true;
	/**
	 * Height of the type list, read after layout; touches on the overlay below this height close
	 * it.
	 */
	private int typeListHeight;
	private TopicAdapter topicAdapter;
	private List<TopicTypeResult> topicTypes;
	private String typeName;

	/**
	 * photoPaths holds the picked photos and decides whether an upload is needed, while
	 * compressPaths holds the compressed copies that are actually uploaded.
	 */
	ArrayList<String> photoPaths = new ArrayList<>();
	ArrayList<String> compressPaths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		restoreDraft();
		bindListeners();
		// The list comes back empty at once and is filled when the response arrives; the adapter
		// built in setupTypeList holds this same list object.
		topicTypes = loadTopicTypes();
		// Opens the keyboard on the content field after 800 ms rather than at once, giving the
		// screen time to finish appearing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SoftInputUtil.showSoftInput(contentEdit);
			}
		}, 800);
		setupTypeList();
	}

	private void setupTypeList() {
		topicAdapter = new TopicAdapter(this, topicTypes);
		topicAdapter.setSelectedTypeId(typeId);
		typeListView.setAdapter(topicAdapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TopicTypeResult topicTypeResult = (TopicTypeResult) parent.getAdapter().getItem(position);
				// Storing the type lets the next release press pass the type check; the black text
				// undoes the red that a failed release press sets.
				typeId = Integer.valueOf(topicTypeResult.typeId);
				typeName = topicTypeResult.typeName;
				typeText.setText(topicTypeResult.typeName);
				typeText.setTextColor(Color.parseColor("#000000"));
				typeListLayout.setVisibility(View.GONE);
			}
		});
	}

	private void restoreDraft() {
		// Same key that saveDraft writes in finish(), so text left on a previous visit reappears
		// here.
		String draft = SharedPrefUtil.getInstance(this).getString("TopicContent", "");
		if (!TextUtils.isEmpty(draft)) {
			contentEdit.setText(draft);
			// Puts the cursor after the restored text so typing continues at the end.
			contentEdit.setSelection(draft.length());
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		topicTypeLayout.setOnClickListener(this);
		releaseBtn.setOnClickListener(this);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Caps the picker at 9 photos and registers this activity for onPhotoDone and
		// onPhotoCompress.
		pictureView.setAdapterData(this, photoPaths, 9, this);
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		topicTypeLayout = (RelativeLayout) findViewById(R.id.rl_topic_type);
		typeText = (TextView) findViewById(R.id.type_text);
		contentEdit = (EditText) findViewById(R.id.et_content);
		releaseBtn = (TextView) findViewById(R.id.tv_release);
		pictureView = (SelectPictrueView) findViewById(R.id.my_kp_selectPictrue);
		typeListLayout = (RelativeLayout) findViewById(R.id.framelayout);
		typeListView = (NonScrollListView) findViewById(R.id.listview);
		rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_my_topic;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.tv_release:
				Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
				// A missing member record or one whose checkInfo() fails stops the release and
				// offers to open the profile editor instead.
				if (member == null || !member.checkInfo()) {
					showUncheckInfoDialog();
					return;
				}
				final String content = contentEdit.getText().toString().trim();
				imageUrls = "";
				// Text rules apply only to text-only posts: with no photos the trimmed text needs
				// at least 30 characters, so 29 is rejected, and text that StringUtils.isUrl
				// accepts is rejected too.
				if (photoPaths.size() <= 0){
					if (content.length() < 30){
						AppToast.showShortText("您输入的内容太少了，不符合发布规范!");
						return;
					}else if (StringUtils.isUrl(content)){
						AppToast.showShortText("暂不支持纯链接发布，请添加说明~");
						return;
					}
				}
				// With no type chosen the type row blinks, its alpha going 0, 1, 0, 1 over 700 ms,
				// and its label turns red, then the press is dropped.
				if (typeId == -1) {
					ObjectAnimator animator = ObjectAnimator.ofFloat(topicTypeLayout, "alpha", 0f, 1f, 0f, 1f);
					animator.setDuration(700);
					animator.start();
					typeText.setTextColor(Color.parseColor("#de4141"));
					return;
				}
				showLoadingDialog();
				// Disabled until the photo upload fails or the post request succeeds or fails, to
				// stop double submissions.
				releaseBtn.setEnabled(false);
				if (photoPaths.size() > 0) {
					uploadPhotos(content);
				} else {
					submitTopic(content, "");
				}
				break;
			case R.id.rl_topic_type:
				if (SoftInputUtil.isSoftInputActive()) {
					SoftInputUtil.hideSoftInputFromView(contentEdit);
				}
				toggleTypeList();
				break;
		}
	}

	private void uploadPhotos(final String content) {
		// Uploads the compressed files, not the originals; success goes on to submitTopic, failure
		// re-enables the release button.
		UpLoadALI.getInstance().upload("ehome-find", compressPaths, new OnAlUpLoadCallback() {

			@Override
			public void onUploadSuccess(ArrayList<String> paths) {
				// Joins returned paths with commas and no trailing comma, so ["a", "b", "c"] gives
				// "a,b,c"; an empty or null result leaves imageUrls empty.
				if (StringUtils.isNotEmptyCollection(paths)) {
					for (int i = 0; i < paths.size(); i++) {
						imageUrls += paths.get(i);
						if (i != paths.size() - 1) {
							imageUrls += ",";
						}
					}
				}
				submitTopic(content, imageUrls);
			}

			@Override
			public void onUploadFail(String msg) {
				// The uploader has shown its message; the post can be sent again.
				dismissLoadingDialog();
				releaseBtn.setEnabled(true);
			}
		});
	}

	private void showUncheckInfoDialog() {
		new PublicPopupDialog.Builder(this).setTitle(R.string.uncheck_info)
				.setTitleLines(2).setPositiveButton("马上设置",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivityByClass(MyInfoEditActNew.class);
								dialog.dismiss();
							}
						})
                .setNegativeButton("以后再说",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
				.create().show();
	}

	private void submitTopic(String content, String sources) {
		// Cleared before the request so that leaving the screen during it does not keep the text;
		// the failure paths set it back.
		shouldSaveDraft = false;
		postTopic(typeId, content, sources);
	}
    private void postTopic(final int selectedTypeId, final String content, final String sources) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("typeId", selectedTypeId);
        params.put("content", content);
        params.put("sources", sources);

        Call<postResult> call = RetrofitFactory.create(NewTopicTypeService.class)
                .publishForum(CommonParamsUtils.signParams(params));
        ApiRequest<postResult> apiRequest = new ApiRequest<>(call);

        apiRequest.execute(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleResult((postResult) result);
            }

            public void handleResult(postResult result) {
                dismissLoadingDialog();
                releaseBtn.setEnabled(true);
                // Only result code 100 counts as success; any other code just keeps the draft and
                // leaves the screen open.
                if (result != null && result.getRstCode() == 100){
                    int forumId = result.forumId;
                    String createTime = result.createTime;
                    AppToast.showShort("发布成功");
                    PostNewEvent event = new PostNewEvent();
                    // Builds the new post locally with zero shares, comments, likes and views, so
                    // subscribers can show it without fetching it again.
                    Post post = new Post();
                    post.forumId = forumId;
                    post.createTime = result.createTime;
                    Member member = StringUtils.getLocalMember(MyTopicAct.this);
                    // Uses the nickname when it is not blank, otherwise first name followed by
                    // last name with no space between.
                    post.nickName = !StringUtils.isBlank(member.nickName) ? member.nickName : member.firstName + member.lastName;
                    post.shareNum = 0;
                    post.commentNum = 0;
                    post.laudFlag = 0;
                    post.headImgUrl = member.headImgUrl;
                    post.content = content;
                    post.sources = sources;
                    post.lookNum = 0;
                    post.mbId = App.getMemberId();
                    post.typeId = selectedTypeId;
                    post.typeName = typeName;
                    event.post = post;
                    EventBus.getDefault().post(event);
                    // finish() runs saveDraft, which stores an empty draft because shouldSaveDraft
                    // is false here.
                    finish();
                } else {
                    shouldSaveDraft = true;
                }
            }

            @Override
            public void onFail(String message) {
                dismissLoadingDialog();
                releaseBtn.setEnabled(true);
                shouldSaveDraft = true;
                AppToast.showShort(message);
            }
        });
    }

	private void toggleTypeList() {
		if (typeListLayout.getVisibility() == View.VISIBLE) {
			typeListLayout.setVisibility(View.GONE);
		} else {
			typeListLayout.setVisibility(View.VISIBLE);
			// Re-marks the current type and refreshes the list on each opening, which also shows
			// types that arrived after the adapter was built.
			topicAdapter.setSelectedTypeId(typeId);
			topicAdapter.notifyDataSetChanged();
		}
		// Reading the height in a posted runnable waits until the list has been laid out, so the
		// value is its real height.
		typeListView.post(new Runnable() {
			@Override
			public void run() {
				typeListHeight = typeListView.getHeight();
			}
		});

		// Installed again on every toggle; a touch whose y is below the list's bottom edge hides
		// the overlay.
		typeListLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getY() > typeListHeight){
					typeListLayout.setVisibility(View.GONE);
				}
				// Returning false leaves the touch unconsumed so it still reaches other handlers.
				return false;
			}
		});

	}

	private List<TopicTypeResult> loadTopicTypes() {

		final List<TopicTypeResult> topics = new ArrayList<>();

        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("showFlag", 0);

        Call<NewTopicTypeResult> call = RetrofitFactory.create(NewTopicTypeService.class).listTopicTypes(CommonParamsUtils.signParams(params));
        ApiRequest<NewTopicTypeResult> apiRequest = new ApiRequest<>(call);

        apiRequest.execute(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleResult((NewTopicTypeResult) result);
            }

            public void handleResult(NewTopicTypeResult result) {
                if (result != null && result.getRstCode() == 100) {
                    List<TopicTypeResult> list = result.list;
                    // Adds into the list that was already returned and handed to the adapter,
                    // rather than replacing it.
                    topics.addAll(list);
                }
            }

            @Override
            public void onFail(String message) {
                AppToast.showShort(message);
            }
        });
		return topics;
	}

	private void saveDraft() {
		// Keeps non-empty text only while shouldSaveDraft is true; otherwise the slot is
		// overwritten with an empty string so the next visit starts blank.
		if (!TextUtils.isEmpty(contentEdit.getText().toString()) && shouldSaveDraft) {
			SharedPrefUtil.getInstance(this).putString("TopicContent", contentEdit.getText().toString());
		} else {
			SharedPrefUtil.getInstance(this).putString("TopicContent", "");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SoftInputUtil.hideSoftInputFromView(contentEdit);
	}

	@Override
	public void finish() {
		// Saves the draft before super.finish() so the field's text is read while the view still
		// exists.
		saveDraft();
		SoftInputUtil.hideSoftInputFromView(contentEdit);
		super.finish();
	}

	@Override
	public void onPhotoDone(ArrayList<PhotoModel> paths) {
		// Replaces rather than appends, since each callback carries the whole current selection.
		photoPaths.clear();
		photoPaths.addAll(ArrayPictrueByString(paths));
	}

	@Override
	public void onPhotoCompress(ArrayList<String> paths,ArrayList<PhotoModel> photoModelList) {
		// Same replace-all rule as onPhotoDone; these are the paths that uploadPhotos sends.
		compressPaths.clear();
		compressPaths.addAll(paths);
	}
}
