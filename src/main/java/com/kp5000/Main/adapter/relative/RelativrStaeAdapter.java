/*
 * Feeds a list view that draws a ranked ladder in a zigzag. Each row puts one member's head
 * picture on one side and the previous member's mbName, relativesName and laudNum on the other, so
 * row n links elements n and n-1. getCount adds one row past the data so the last member's text
 * still gets a row. getView uses left blocks for odd rows and right blocks for even rows, with a
 * second pair of blocks from row 3 on. Because views are recycled through ViewHolder, every branch
 * resets the visibility of all four blocks, and tapping a visible text block opens
 * CircleMbActivity for that row's member.
 */
package com.kp5000.Main.adapter.relative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.circle.CircleMbActivity;
import com.kp5000.Main.widget.other.RelativeStarTop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 名人堂
 *
 */
public class RelativrStaeAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and read resources, and cast to FragmentActivity when a block is
     * tapped, so it must be a FragmentActivity.
     */
    private Context context;
    /**
     * Elements are shown in list order; the rank labels 1, 2 and 3 are written only on rows 0, 1
     * and 2.
     */
    private List<RelativeStarTop.RelativeStarTopList> relativeStarList;

    /**
     * The list is kept by reference, not copied, so the caller's later changes show up after
     * notifyDataSetChanged.
     */
    public RelativrStaeAdapter(Context context, List<RelativeStarTop.RelativeStarTopList> relativeStarList) {
        this.context = context;
        this.relativeStarList = relativeStarList;
    }

    @Override
    public int getCount() {
        // One row more than the list: with 3 members, rows 0 to 3 exist and row 3 carries only the
        // third member's text. A null or empty list gives no rows, so getView never runs against
        // an empty list.
        return relativeStarList == null || relativeStarList.size() == 0 ? 0 : relativeStarList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Uses the position directly as a list index, without the last-row shift that getView
        // applies.
        return relativeStarList == null ? null : relativeStarList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Member whose mbId the click intent carries. It is the row's own index, except on the
        // extra last row (position == size), which takes the last member because get(size) would
        // be past the end. With 3 members, rows 0, 1 and 2 take elements 0, 1 and 2, and row 3
        // takes element 2. The checks for 0 and getCount()-2 pick the same index as the default.
        final RelativeStarTop.RelativeStarTopList list = position == 0 ? relativeStarList.get(position) :
                position == getCount() - 2 ? relativeStarList.get(position) :
                        position == getCount() - 1 ? relativeStarList.get(position - 1) : relativeStarList.get(position);
        ViewHolder viewHolder = null;
        // A new row view is inflated and all four blocks are looked up once; a recycled view
        // brings its holder back through its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_relative_star_item, parent, false);
            // First left block, used only by row 1.
            viewHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.ll_left);
            viewHolder.leftFireLayout = (LinearLayout) convertView.findViewById(R.id.ll_left_fire);
            viewHolder.leftFireTime = (TextView) convertView.findViewById(R.id.tv_left_fire_time);
            viewHolder.leftFireStationName = (TextView) convertView.findViewById(R.id.tv_left_fire_station_name);
            viewHolder.leftTvLayout = (LinearLayout) convertView.findViewById(R.id.tv_left);
            viewHolder.leftRanKing = (TextView) convertView.findViewById(R.id.tv_left_ran_king);
            viewHolder.leftHeader = (FrameLayout) convertView.findViewById(R.id.left_header);
            viewHolder.leftBgImage = (ImageView) convertView.findViewById(R.id.iv_left_relative_bg);
            viewHolder.leftHeadImage = (ImageView) convertView.findViewById(R.id.left_headImageView);
            viewHolder.leftFireRelativeName = (TextView) convertView.findViewById(R.id.tv_left_fire_relative_name);
            viewHolder.leftLlStarGone = (LinearLayout) convertView.findViewById(R.id.ll_left_llstar_gone);
            viewHolder.leftLlStar = (LinearLayout) convertView.findViewById(R.id.ll_left_llstar);
            viewHolder.leftLine = (TextView) convertView.findViewById(R.id.tv_left_line);
            viewHolder.leftCbState = (TextView) convertView.findViewById(R.id.tv_left_cbState);
            viewHolder.leftEnd = (TextView) convertView.findViewById(R.id.tv_left_end);

            // First right block, used by rows 0 and 2.
            viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
            viewHolder.rightFireLayout = (LinearLayout) convertView.findViewById(R.id.ll_right_fire);
            viewHolder.rightFireTime = (TextView) convertView.findViewById(R.id.tv_right_fire_time);
            viewHolder.rightFireStationName = (TextView) convertView.findViewById(R.id.tv_right_fire_station_name);
            viewHolder.rightTvLayout = (LinearLayout) convertView.findViewById(R.id.tv_right);
            viewHolder.rightRanKing = (TextView) convertView.findViewById(R.id.tv_right_ran_king);
            viewHolder.rightHeader = (FrameLayout) convertView.findViewById(R.id.right_header);
            viewHolder.rightBgImage = (ImageView) convertView.findViewById(R.id.iv_right_relative_bg);
            viewHolder.rightHeadImage = (ImageView) convertView.findViewById(R.id.right_headImageView);
            viewHolder.rightFireRelativeName = (TextView) convertView.findViewById(R.id.tv_right_fire_relative_name);
            viewHolder.rightLlStarGone = (LinearLayout) convertView.findViewById(R.id.ll_right_llstar_gone);
            viewHolder.rightLlStar = (LinearLayout) convertView.findViewById(R.id.ll_right_llstar);
            viewHolder.rightLine = (TextView) convertView.findViewById(R.id.tv_right_line);
            viewHolder.rightCbState = (TextView) convertView.findViewById(R.id.tv_right_cbState);
            viewHolder.rightEnd = (TextView) convertView.findViewById(R.id.tv_right_end);


            // Second left block, used by odd rows from 3 on.
            viewHolder.left2Layout = (LinearLayout) convertView.findViewById(R.id.ll_left2);
            viewHolder.leftFire2Layout = (LinearLayout) convertView.findViewById(R.id.ll_left_fire2);
            viewHolder.leftFireTime2 = (TextView) convertView.findViewById(R.id.tv_left_fire_time2);
            viewHolder.leftFireStationName2 = (TextView) convertView.findViewById(R.id.tv_left_fire_station_name2);
            viewHolder.tvLeft2Layout = (LinearLayout) convertView.findViewById(R.id.tv_left2);
            viewHolder.leftRanKing2 = (TextView) convertView.findViewById(R.id.tv_left_ran_king2);
            viewHolder.leftHeader2 = (FrameLayout) convertView.findViewById(R.id.left_header2);
            viewHolder.leftBgImage2 = (ImageView) convertView.findViewById(R.id.iv_left_relative_bg2);
            viewHolder.leftHeadImage2 = (ImageView) convertView.findViewById(R.id.left_headImageView2);
            viewHolder.leftFireRelativeName2 = (TextView) convertView.findViewById(R.id.tv_left_fire_relative_name2);
            viewHolder.leftLlStar2Gone = (LinearLayout) convertView.findViewById(R.id.ll_left_llstar2_gone);
            viewHolder.leftLlStar2 = (LinearLayout) convertView.findViewById(R.id.ll_left_llstar2);
            viewHolder.leftLine2 = (TextView) convertView.findViewById(R.id.tv_left_line2);
            viewHolder.leftCbState2 = (TextView) convertView.findViewById(R.id.tv_left_cbState2);
            viewHolder.leftEnd2 = (TextView) convertView.findViewById(R.id.tv_left_end2);


            // Second right block, used by even rows from 4 on.
            viewHolder.right2Layout = (LinearLayout) convertView.findViewById(R.id.ll_right2);
            viewHolder.rightFire2Layout = (LinearLayout) convertView.findViewById(R.id.ll_right_fire2);
            viewHolder.rightFireTime2 = (TextView) convertView.findViewById(R.id.tv_right_fire_time2);
            viewHolder.rightFireStationName2 = (TextView) convertView.findViewById(R.id.tv_right_fire_station_name2);
            viewHolder.tvRight2Layout = (LinearLayout) convertView.findViewById(R.id.tv_right2);
            viewHolder.rightRanKing2 = (TextView) convertView.findViewById(R.id.tv_right_ran_king2);
            viewHolder.rightHeader2 = (FrameLayout) convertView.findViewById(R.id.right_header2);
            viewHolder.rightBgImage2 = (ImageView) convertView.findViewById(R.id.iv_right_relative_bg2);
            viewHolder.rightHeadImage2 = (ImageView) convertView.findViewById(R.id.right_headImageView2);
            viewHolder.rightFireRelativeName2 = (TextView) convertView.findViewById(R.id.tv_right_fire_relative_name2);
            viewHolder.rightLlStar2Gone = (LinearLayout) convertView.findViewById(R.id.ll_right_llstar2_gone);
            viewHolder.rightLlStar2 = (LinearLayout) convertView.findViewById(R.id.ll_right_llstar2);
            viewHolder.rightLine2 = (TextView) convertView.findViewById(R.id.tv_right_line2);
            viewHolder.rightCbState2 = (TextView) convertView.findViewById(R.id.tv_right_cbState2);
            viewHolder.rightEnd2 = (TextView) convertView.findViewById(R.id.tv_right_end2);

            // Storing the holder on the view lets later calls for the same view skip every
            // findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Odd rows fill a left-hand block and even rows a right-hand block. Rows 0 to 2 use the
        // first pair and show a rank; later rows use the second pair and have their rank text
        // cleared.
        if (position % 2 != 0) {
            if (position == 1) {
                // All four blocks get a visibility here because the recycled view may have shown a
                // different block for another row.
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                viewHolder.rightLayout.setVisibility(View.GONE);

                viewHolder.left2Layout.setVisibility(View.GONE);
                viewHolder.right2Layout.setVisibility(View.GONE);
                // Row 1's text belongs to element 0 and its head picture to element 1, so the rank
                // "2" sits between the two.
                viewHolder.leftRanKing.setText("2");
                // Text fields always read element position-1, which is why row 0, with no earlier
                // element, shows no text.
                viewHolder.leftFireStationName.setText(relativeStarList.get(position - 1).mbName);
                viewHolder.leftFireRelativeName.setText(relativeStarList.get(position - 1).relativesName);
                // Only "male" and "female" pick a colour; any other value leaves whatever colour
                // the recycled view last had.
                if (relativeStarList.get(position - 1).sex.equals("male")) {
                    viewHolder.leftFireRelativeName.setTextColor(context.getResources().getColor(R.color.birthday_man1));
                } else if (relativeStarList.get(position - 1).sex.equals("female")) {
                    viewHolder.leftFireRelativeName.setTextColor(context.getResources().getColor(R.color.birthday_num2));
                }
                viewHolder.leftFireTime.setText(relativeStarList.get(position - 1).laudNum);
                // The extra last row (position == size) has no member of its own. Its clickable tv
                // block is made invisible, the star layout is swapped for its alternative, and no
                // picture is read, so get(position) never runs past the end. With one member, row
                // 1 is this last row.
                if (position == getCount() - 1) {
                    viewHolder.leftTvLayout.setVisibility(View.INVISIBLE);
                    viewHolder.leftLlStar.setVisibility(View.GONE);
                    viewHolder.leftLlStarGone.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.leftTvLayout.setVisibility(View.VISIBLE);
                    viewHolder.leftLlStar.setVisibility(View.VISIBLE);
                    viewHolder.leftLlStarGone.setVisibility(View.GONE);
                    // The head picture comes from element position, one past the element whose
                    // text this row shows.
                    if (relativeStarList.get(position).headImgUrl != null) {
                        ImageLoader.getInstance().displayImage(relativeStarList.get(position).headImgUrl, viewHolder.leftHeadImage, App.displayOptions);
                    } else {
                        // With no URL, any load still pending for this recycled ImageView is
                        // cancelled so it cannot land later. The old bitmap is then cleared and
                        // the default user drawable is shown as background.
                        ImageLoader.getInstance().cancelDisplayTask(viewHolder.leftHeadImage);
                        viewHolder.leftHeadImage.setImageDrawable(null);
                        viewHolder.leftHeadImage.setBackgroundResource(R.drawable.addresslist_user);
                    }
                }

            } else {
                // Odd rows from 3 on use the second left block and show no rank; both rank texts
                // are cleared so nothing stale remains.
                viewHolder.left2Layout.setVisibility(View.VISIBLE);
                viewHolder.right2Layout.setVisibility(View.GONE);

                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.GONE);
                viewHolder.leftRanKing2.setText("");
                viewHolder.leftRanKing.setText("");
                // As in the first blocks, the text shows element position-1 and the picture shows
                // element position.
                viewHolder.leftFireStationName2.setText(relativeStarList.get(position - 1).mbName);
                viewHolder.leftFireTime2.setText(relativeStarList.get(position - 1).laudNum);
                viewHolder.leftFireRelativeName2.setText(relativeStarList.get(position - 1).relativesName);
                if (relativeStarList.get(position - 1).sex.equals("male")) {
                    viewHolder.leftFireRelativeName2.setTextColor(context.getResources().getColor(R.color.birthday_man1));
                } else if (relativeStarList.get(position - 1).sex.equals("female")) {
                    viewHolder.leftFireRelativeName2.setTextColor(context.getResources().getColor(R.color.birthday_num2));
                }
                // Same last-row handling as above, applied to the second left block.
                if (position == getCount() - 1) {
                    viewHolder.tvLeft2Layout.setVisibility(View.INVISIBLE);
                    viewHolder.leftLlStar2.setVisibility(View.GONE);
                    viewHolder.leftLlStar2Gone.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvLeft2Layout.setVisibility(View.VISIBLE);
                    viewHolder.leftLlStar2.setVisibility(View.VISIBLE);
                    viewHolder.leftLlStar2Gone.setVisibility(View.GONE);
                    if (relativeStarList.get(position).headImgUrl != null) {
                        ImageLoader.getInstance().displayImage(relativeStarList.get(position).headImgUrl, viewHolder.leftHeadImage2, App.displayOptions);
                    } else {
                        ImageLoader.getInstance().cancelDisplayTask(viewHolder.leftHeadImage2);
                        viewHolder.leftHeadImage2.setImageDrawable(null);
                        viewHolder.leftHeadImage2.setBackgroundResource(R.drawable.addresslist_user);
                    }
                }
            }

        } else {


            // Row 0 shows rank 1 and only element 0's head picture; its text block stays invisible
            // because no earlier member exists. It never takes the last-row branch, since a
            // non-empty list always gives at least two rows.
            if (position == 0) {//第一个
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.VISIBLE);
                viewHolder.left2Layout.setVisibility(View.GONE);
                viewHolder.right2Layout.setVisibility(View.GONE);
                viewHolder.rightRanKing.setText("" + (position + 1));
                viewHolder.rightFireLayout.setVisibility(View.INVISIBLE);
                viewHolder.rightTvLayout.setVisibility(View.VISIBLE);
                viewHolder.rightLlStar.setVisibility(View.VISIBLE);
                viewHolder.rightLlStarGone.setVisibility(View.GONE);
                if (relativeStarList.get(position).headImgUrl != null) {
                    ImageLoader.getInstance().displayImage(relativeStarList.get(position).headImgUrl, viewHolder.rightHeadImage, App.displayOptions);
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(viewHolder.rightHeadImage);
                    viewHolder.rightHeadImage.setImageDrawable(null);
                    viewHolder.rightHeadImage.setBackgroundResource(R.drawable.addresslist_user);
                }
            } else if (position == 2) {
                // Row 2 shows rank 3, text from element 1 and the picture from element 2, unless
                // it is the extra last row, which happens with two members.
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.VISIBLE);
                viewHolder.left2Layout.setVisibility(View.GONE);
                viewHolder.right2Layout.setVisibility(View.GONE);
                // This already writes "3" for position 2; the next line writes the same text
                // again.
                viewHolder.rightRanKing.setText("" + (position + 1));
                viewHolder.rightRanKing.setText("3");
                // Unlike row 0, the text block is made visible here, undoing the INVISIBLE state a
                // recycled row-0 view may carry.
                viewHolder.rightFireLayout.setVisibility(View.VISIBLE);
                viewHolder.rightFireStationName.setText(relativeStarList.get(position - 1).mbName);
                viewHolder.rightFireTime.setText(relativeStarList.get(position - 1).laudNum);
                viewHolder.rightFireRelativeName.setText(relativeStarList.get(position - 1).relativesName);
                if (relativeStarList.get(position - 1).sex.equals("male")) {
                    viewHolder.rightFireRelativeName.setTextColor(context.getResources().getColor(R.color.birthday_man1));
                } else if (relativeStarList.get(position - 1).sex.equals("female")) {
                    viewHolder.rightFireRelativeName.setTextColor(context.getResources().getColor(R.color.birthday_num2));
                }

                if (position == getCount() - 1) {
                    viewHolder.rightTvLayout.setVisibility(View.INVISIBLE);
                    viewHolder.rightLlStar.setVisibility(View.GONE);
                    viewHolder.rightLlStarGone.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rightTvLayout.setVisibility(View.VISIBLE);
                    viewHolder.rightLlStar.setVisibility(View.VISIBLE);
                    viewHolder.rightLlStarGone.setVisibility(View.GONE);
                    if (relativeStarList.get(position).headImgUrl != null) {
                        ImageLoader.getInstance().displayImage(relativeStarList.get(position).headImgUrl, viewHolder.rightHeadImage, App.displayOptions);
                    } else {
                        ImageLoader.getInstance().cancelDisplayTask(viewHolder.rightHeadImage);
                        viewHolder.rightHeadImage.setImageDrawable(null);
                        viewHolder.rightHeadImage.setBackgroundResource(R.drawable.addresslist_user);

                    }
                }
            } else {

                // Even rows from 4 on use the second right block with an empty rank.
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.GONE);
                viewHolder.left2Layout.setVisibility(View.GONE);
                viewHolder.right2Layout.setVisibility(View.VISIBLE);

                viewHolder.rightRanKing2.setText("");
                // Text again comes from element position-1, matching the left-hand rows.
                viewHolder.rightFireStationName2.setText(relativeStarList.get(position - 1).mbName);
                viewHolder.rightFireTime2.setText(relativeStarList.get(position - 1).laudNum);
                viewHolder.rightFireRelativeName2.setText(relativeStarList.get(position - 1).relativesName);
                if (relativeStarList.get(position - 1).sex.equals("male")) {
                    viewHolder.rightFireRelativeName2.setTextColor(context.getResources().getColor(R.color.birthday_man1));
                } else if (relativeStarList.get(position - 1).sex.equals("female")) {
                    viewHolder.rightFireRelativeName2.setTextColor(context.getResources().getColor(R.color.birthday_num2));
                }
                // Same last-row handling, applied to the second right block.
                if (position == getCount() - 1) {
                    viewHolder.tvRight2Layout.setVisibility(View.INVISIBLE);
                    viewHolder.rightLlStar2.setVisibility(View.GONE);
                    viewHolder.rightLlStar2Gone.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvRight2Layout.setVisibility(View.VISIBLE);
                    viewHolder.rightLlStar2.setVisibility(View.VISIBLE);
                    viewHolder.rightLlStar2Gone.setVisibility(View.GONE);
                    if (relativeStarList.get(position).headImgUrl != null) {
                        ImageLoader.getInstance().displayImage(relativeStarList.get(position).headImgUrl, viewHolder.rightHeadImage2, App.displayOptions);
                    } else {
                        ImageLoader.getInstance().cancelDisplayTask(viewHolder.rightHeadImage2);
                        viewHolder.rightHeadImage2.setImageDrawable(null);
                        viewHolder.rightHeadImage2.setBackgroundResource(R.drawable.addresslist_user);
                    }
                }
            }
        }


        /**
         * item点击事件
         */
        final Intent i = new Intent(context, CircleMbActivity.class);
        // The intent is built on every call from the member picked at the top, so a recycled
        // view's listeners always point at its current row.
        i.putExtra("mbId", list.mbId);
        i.putExtra("current", 1);
        // A fresh listener goes on all four tv blocks, hidden ones included, so whichever block is
        // visible opens the same member.
        viewHolder.leftTvLayout.setOnClickListener(new MyOnClickListener(i));
        viewHolder.rightTvLayout.setOnClickListener(new MyOnClickListener(i));
        viewHolder.tvLeft2Layout.setOnClickListener(new MyOnClickListener(i));
        viewHolder.tvRight2Layout.setOnClickListener(new MyOnClickListener(i));

        return convertView;
    }

    /**
     * Holds the views of the four blocks (left, right, second left, second right) so getView looks
     * them up only once per inflated row.
     */
    public static class ViewHolder {
        LinearLayout leftLayout;
        LinearLayout leftFireLayout;
        LinearLayout leftTvLayout;
        TextView leftFireTime;
        TextView leftFireStationName;
        TextView leftRanKing;
        FrameLayout leftHeader;
        ImageView leftBgImage;
        ImageView leftHeadImage;
        LinearLayout leftLlStarGone;
        LinearLayout leftLlStar;
        TextView leftLine;
        TextView leftCbState;
        TextView leftEnd;
        TextView leftFireRelativeName;

        LinearLayout rightLayout;
        LinearLayout rightFireLayout;
        LinearLayout rightTvLayout;
        TextView rightFireTime;
        TextView rightFireStationName;
        TextView rightRanKing;
        FrameLayout rightHeader;
        ImageView rightBgImage;
        ImageView rightHeadImage;
        LinearLayout rightLlStarGone;
        LinearLayout rightLlStar;
        TextView rightLine;
        TextView rightCbState;
        TextView rightEnd;
        TextView rightFireRelativeName;

        LinearLayout left2Layout;
        LinearLayout leftFire2Layout;
        LinearLayout tvLeft2Layout;
        TextView leftFireTime2;
        TextView leftFireStationName2;
        TextView leftRanKing2;
        FrameLayout leftHeader2;
        ImageView leftBgImage2;
        ImageView leftHeadImage2;
        LinearLayout leftLlStar2Gone;
        LinearLayout leftLlStar2;
        TextView leftLine2;
        TextView leftCbState2;
        TextView leftEnd2;
        TextView leftFireRelativeName2;

        LinearLayout right2Layout;
        LinearLayout rightFire2Layout;
        LinearLayout tvRight2Layout;
        TextView rightFireTime2;
        TextView rightFireStationName2;
        TextView rightRanKing2;
        FrameLayout rightHeader2;
        ImageView rightBgImage2;
        ImageView rightHeadImage2;
        LinearLayout rightLlStar2Gone;
        LinearLayout rightLlStar2;
        TextView rightLine2;
        TextView rightCbState2;
        TextView rightEnd2;
        TextView rightFireRelativeName2;
    }

    /**
     * Starts the stored intent with request code 100, so the hosting activity receives that code
     * in onActivityResult; the cast requires context to be a FragmentActivity.
     */
    class MyOnClickListener implements View.OnClickListener {
        private Intent intent;

        public MyOnClickListener(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void onClick(View v) {
            ((FragmentActivity) context).startActivityForResult(intent, 100);
        }
    }
}
