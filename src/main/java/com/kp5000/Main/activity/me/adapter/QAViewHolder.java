/*
 * Holds the question and answer TextViews of one Q&A row, found by Butter Knife in the
 * constructor, and fills them from a Question.
 */
package com.kp5000.Main.activity.me.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.model.Question;

public class QAViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_question)
    TextView mTvQuestion;
    @BindView(R.id.tv_answer)
    TextView mTvAnswer;

    public QAViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bindQuestion(Question question) {
        // Numbers the question text: ID 3 shows as "3." followed by ASK.
        mTvQuestion.setText(question.ID + "." + question.ASK);
        mTvAnswer.setText(question.ANSWER);
    }
}
