/*
 * Searches the albums of the current member's contacts and shows the results as one flat list: a
 * section header string, then the contacts in that section. Typing stores the trimmed text in
 * searchContent. The search button calls searchContacts, and so does clearing the field. A reply
 * with code 100 goes to groupByDegree, which rebuilds the items list that the adapter reads in
 * place, then calls notifyDataSetChanged. Tapping a contact row opens that member's album in
 * MyPhotoAct.
 */
package com.kp5000.Main.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.photo.model.SearchContact;
import com.kp5000.Main.activity.photo.myphoto.MyPhotoAct;
import com.kp5000.Main.activity.photo.result.SearchContactResult;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.adapter.search.FamilyPhotoSearchAdapter;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.view.ContaintsEmojiDeleteView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class FamilyPhotoSearchAct extends SwipeBackBaseActivity {


    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.addnewfriend_editText)
    ContaintsEmojiDeleteView addnewfriendEditText;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @BindView(R.id.btn_topic_search)
    TextView btnTopicSearch;
    @BindView(R.id.tv_no_contact)
    TextView tvNoContact;


    /**
     * Built over the same items list object, so items must be changed in place and not replaced by
     * a new list.
     */
    private FamilyPhotoSearchAdapter adapter;

    private Handler handler = new Handler();
    /**
     * Mixed list: String entries are section headers and SearchContact entries are rows, rebuilt
     * by groupByDegree in header-then-rows order.
     */
    private List<Object> items=new ArrayList<>();
    /**
     * The four degree buckets are cleared at the start of every groupByDegree call, so no results
     * from an earlier search remain.
     */
    private List<SearchContact> degreeOneContacts=new ArrayList<>();  //一度相册列表
    private List<SearchContact> degreeTwoContacts=new ArrayList<>();  //二度相册列表
    private List<SearchContact> degreeThreeContacts=new ArrayList<>();  //三度相册列表
    private List<SearchContact> degreeFourContacts=new ArrayList<>();  //四度相册列表
    /**
     * Trimmed text of the search field; it starts empty, so the first request in onCreate sends an
     * empty search term.
     */
    private String searchContent="";
    private boolean searchClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The soft keyboard is opened 500 ms after creation rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtil.showSoftInput(addnewfriendEditText);
            }
        },500);

        adapter=new FamilyPhotoSearchAdapter(items,this);
        adapter.setOnItemClickListener(new FamilyPhotoSearchAdapter.OnMyItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The tap is ignored whenever ClickUtils.isClickAllowed returns false.
                if(ClickUtils.isClickAllowed()){
                    Object item = items.get(pos);
                    // Header positions hold Strings, so tapping a header does nothing; only
                    // SearchContact rows open an album.
                    if(item instanceof SearchContact){
                       SearchContact contact= (SearchContact) item;
                        Intent intent = new Intent(FamilyPhotoSearchAct.this, MyPhotoAct.class);
                        intent.putExtra("memberId",contact.memberId);
                        // A null nickName gives an empty title; otherwise the title is the
                        // nickname followed by a fixed suffix.
                        intent.putExtra("title",contact.nickName==null?"":contact.nickName+"的相册");
                        startActivity(intent);
                    }
                }

            }
        });
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        addnewfriendEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit hides the empty view. Only a field that becomes empty starts a
                // request; non-empty text waits for the search button.
                searchContent=s.toString().trim();
                rlEmpty.setVisibility(View.GONE);
                if(TextUtils.isEmpty(searchContent)){
                    searchContacts(searchContent);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Initial load with the empty term, shown before the user types anything.
        searchContacts(searchContent);
    }

    /**
     * 按照度进行分组
     */
    public void groupByDegree(List<SearchContact> searchContacts) {
        // Buckets and items are cleared first, so each call reflects only the list passed in.
        degreeOneContacts.clear();
        degreeTwoContacts.clear();
        degreeThreeContacts.clear();
        degreeFourContacts.clear();
        items.clear();
        SearchContact localContact=null;
        if(searchContacts!=null){
            for(SearchContact searchContact:searchContacts){
                // The current member's own entry gets its own section whatever its degree. Both
                // ids are compared by intValue, so the boxed objects need not be identical.
                if(searchContact.memberId!=null&& searchContact.memberId.intValue()== App.getMemberId().intValue()){      //把自己独立出来
                    localContact = searchContact;
                }else if(searchContact.degree!=null&&searchContact.degree>0){
                    switch(searchContact.degree){
                        case 1:
                            //一度相册
                            degreeOneContacts.add(searchContact);
                            break;
                        case 2:
                            degreeTwoContacts.add(searchContact);
                            break;
                        case 3:
                            degreeThreeContacts.add(searchContact);
                            break;
                        case 4:
                            degreeFourContacts.add(searchContact);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Example: the input [self, B degree 2, C degree 1, D degree 5] gives [header, self,
        // header, C, header, B]. D is dropped, and a degree with no members gets no header.
        if(localContact!=null){
            items.add("默认");
            // The own entry's relationName is overwritten with a fixed label before display.
            localContact.relationName="自己";
            items.add(localContact);
        }
        if(degreeOneContacts.size()>0){
            items.add("一度");
            items.addAll(degreeOneContacts);
        }
        if(degreeTwoContacts.size()>0){
            items.add("二度");
            items.addAll(degreeTwoContacts);
        }
        if(degreeThreeContacts.size()>0){
            items.add("三度");
            items.addAll(degreeThreeContacts);
        }
        if(degreeFourContacts.size()>0){
            items.add("四度");
            items.addAll(degreeFourContacts);
        }
        // The empty view appears only when no section produced a row, which includes a null input
        // list.
        if(items.size()>0){
            rlEmpty.setVisibility(View.GONE);
        }else{
            rlEmpty.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }




    @Override
    protected int getContentView() {
        return R.layout.activity_family_photo_search;
    }

    @OnClick({R.id.back, R.id.btn_topic_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The keyboard is hidden at once and the activity finishes 300 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },300);
                SoftInputUtil.hideSoftInput(addnewfriendEditText);
                break;
            case R.id.btn_topic_search:
                searchClicked=true;
                if(ClickUtils.isClickAllowed()){
                    // The button rejects an empty term with a toast. Clearing the field still
                    // starts an empty-term search through the text watcher.
                    if(TextUtils.isEmpty(searchContent)){
                        AppToast.show("搜索内容不能为空");
                    }else{
                        searchContacts(searchContent);
                    }
                }

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the activity leaves the foreground.
        SoftInputUtil.hideSoftInput(addnewfriendEditText);
    }

    /**
     * Adds searchContent to the common parameters and wraps them with buildRequestParams. It then
     * sends searchAlbum through ApiRequest, tied to this activity. The parameter shadows the
     * field, so the value sent is the one passed in.
     */
    public void searchContacts(final String searchContent){
        Map<String,Object> params= CommonParamsUtils.getCommonParams();
        params.put("searchContent",searchContent);
        FamilyPhotosService service= RetrofitFactory.create(FamilyPhotosService.class);
        Call<SearchContactResult> call=service.searchAlbum(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<SearchContactResult>(call)
                .request(this, new ApiRequest.ResponseListener<SearchContactResult>() {
                    @Override
                    public void onSuccess(SearchContactResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        // On failure the message is shown, and the list is emptied so old results
                        // do not sit beside the empty view.
                        AppToast.show(""+msg);
                        items.clear();
                        adapter.notifyDataSetChanged();
                        rlEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void handleResult(SearchContactResult result){
        rlEmpty.setVisibility(View.GONE);
        // Only rstCode 100 is handled. A null result or any other code leaves items as they were.
        if(result!=null&&result.getRstCode()!=null&&result.getRstCode() == 100){
            List<SearchContact> searchContacts=result.list;
            groupByDegree(searchContacts);
        }

    }
}
