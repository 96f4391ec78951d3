/*
 * Feeds a list of Question items into a RecyclerView: each row inflates qa_item, wraps it in a
 * QAViewHolder, and binds the item at its position.
 */
package com.kp5000.Main.activity.me.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.model.Question;

import java.util.List;

public class QAAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Question> questions;

    public QAAdapter(Context context, List<Question> questions) {
        this.context = context;
        // Keeps the caller's list reference, so later edits to it show only after the adapter is
        // notified.
        this.questions = questions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.qa_item, parent, false);
        return new QAViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Question question = questions.get(position);
        ((QAViewHolder) holder).bindQuestion(question);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a position.
        return questions == null ? 0 : questions.size();
    }
}
