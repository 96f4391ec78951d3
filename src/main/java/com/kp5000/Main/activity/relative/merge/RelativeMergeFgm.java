/*
 * One tab page of the merge screen: a grid of relations where one cell can be selected. A tap
 * highlights the cell through the adapter and reports the tab index, relation id and name to the
 * callback given at creation. The host activity calls resetSelection to clear the highlight when a
 * cell on another tab is chosen.
 */
package com.kp5000.Main.activity.relative.merge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.adapter.relative.merge.MegreApplyRelationsAdapter;
import com.kp5000.Main.retrofit.result.MergeRelationListResult;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class RelativeMergeFgm extends BaseFragments {

    /**
     * Created in onCreateView, so resetSelection depends on this fragment's view having been
     * built.
     */
    private MegreApplyRelationsAdapter gridAdapter;
    private List<MergeRelationListResult.Relation> relations;
    private IRelationSelectCallback callback;
    /**
     * The tab index this fragment was created for, returned unchanged through the callback.
     */
    private int position;

    /**
     * Keeps the caller's list object rather than copying it.
     */
    public static RelativeMergeFgm newInstance(int position, List<MergeRelationListResult.Relation> relations,IRelationSelectCallback iRelationSelectCallback) {
        RelativeMergeFgm fragment = new RelativeMergeFgm(position,relations,iRelationSelectCallback);
        return fragment;
    }

    /**
     * A fragment made this way has an empty list and no callback, so taps highlight a cell but the
     * null check below skips the report.
     */
    public RelativeMergeFgm() {
        this.relations = new ArrayList<MergeRelationListResult.Relation>();
    }

    private RelativeMergeFgm(int position, List<MergeRelationListResult.Relation> relations,IRelationSelectCallback iRelationSelectCallback) {

        this.relations = relations;
        this.callback = iRelationSelectCallback;
        this.position = position;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.relative_merge_fgm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = super.onCreateView(inflater, container, savedInstanceState);

        GridView gridView = (GridView) contextView.findViewById(R.id.gridView_relations);
        gridAdapter = new MegreApplyRelationsAdapter(getActivity(),relations);
        gridView.setAdapter(gridAdapter);

        gridAdapter.setTextViewClickListener(new MegreApplyRelationsAdapter.ITextViewClickListener() {
            @Override
            public void onTextViewClick(TextView view, int position) {

                gridAdapter.setSelectedPosition(position);
                gridAdapter.notifyDataSetChanged();
                if(null != callback){
                    // The listener's position is the grid cell, while
                    // RelativeMergeFgm.this.position is the tab index passed to the host.
                    callback.onRelationSelected(RelativeMergeFgm.this.position,relations.get(position).relationId,relations.get(position).relationName);
                }
            }
        });

        return contextView;
    }

    public interface IRelationSelectCallback{
        public void onRelationSelected(int position,Integer relationId,String relationName);
    }

    public void resetSelection(){
        // -1 selects no cell, which clears the highlight.
        gridAdapter.setSelectedPosition(-1);
        gridAdapter.notifyDataSetChanged();
    }
}
