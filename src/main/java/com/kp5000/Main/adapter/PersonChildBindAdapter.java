/*
 * Lists the children bound to one phone number, one row per entry with its phone number and an
 * unlock button. A click starts a background task that calls the member API's unlockBind with the
 * app token and that row's number. Back on the main thread, the result either shows the server's
 * message or removes the entry from the list, refreshes the adapter and shows a deletion notice.
 * The list given to the constructor is the one changed, so its owner sees the removal.
 */
package com.kp5000.Main.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.OnePerson;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个手机号多个孩子的适配器
 */
public class PersonChildBindAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's argument, which is the list that removals change.
     */
    private List<OnePerson.OnePersonList> persons = new ArrayList<OnePerson.OnePersonList>();
    private LayoutInflater inflater;
    private String phoneNumber;

    public PersonChildBindAdapter(List<OnePerson.OnePersonList> persons, LayoutInflater inflater) {
        this.persons = persons;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OnePerson.OnePersonList person = persons.get(position);
        ViewHolder holder;

        // A fresh row is inflated and its views cached in the tag; a recycled row reuses that
        // cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.one_person_many_item, null);

            holder = new ViewHolder();
            holder.phoneTextView = (TextView) convertView.findViewById(R.id.phone);
            holder.unlockButton = (Button) convertView.findViewById(R.id.button_unlock);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.phoneTextView.setText(person.phoneNum);
        // This field is overwritten by every bind and holds the number of the row bound most
        // recently; the background task is given the clicked row's number directly.
        phoneNumber = person.phoneNum;

        // A new listener is set on every bind and replaces the recycled row's old one, so a click
        // acts on the person the row currently shows.
        holder.unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed and the list refreshed only after the request succeeds.
                // A failure only shows a toast and leaves the row in place.
                BindAndRegisterAsyncTask task = new BindAndRegisterAsyncTask();
                task.target = person;
                task.execute(person.phoneNum);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView phoneTextView;
        Button unlockButton;
    }

    /**
     * One unlock request per click: the String parameter is the phone number, and the result is
     * null on success or the server's message on failure. target must be set before execute so
     * that showResult knows which entry to remove.
     */
    class BindAndRegisterAsyncTask extends AsyncTask<String, Void, String> {
        OnePerson.OnePersonList target;

        @Override
        protected String doInBackground(String... values) {
            return bindPerson(values);
        }

        @Override
        protected void onPostExecute(String rstMsg) {
            showResult(rstMsg);
        }

        protected String bindPerson(String... values) {
            // Runs on the background thread, and only the first value is sent.
            BaseResult result = APIFactory.memberApi.unlockBind(App.token, values[0]);
            String rstMsg = null;
            if (result.isSuccess())
                return null;
            else
                rstMsg = result.getRstMsg();

            return rstMsg;
        }

        /**
         * Called from onPostExecute on the main thread, where changing the list and calling
         * notifyDataSetChanged is allowed. A non-null message means failure, so the row stays in
         * place.
         */
        protected void showResult(String errorMsg) {
            if (errorMsg != null) {
                Toast.makeText(inflater.getContext(), errorMsg, Toast.LENGTH_LONG).show();
            } else {
                // Removes the first entry equal to the person whose button was clicked, then
                // redraws the list without it.
                persons.remove(target);
                notifyDataSetChanged();
                Toast.makeText(inflater.getContext(), "删除成功", Toast.LENGTH_LONG).show();
            }
        }
    }
}
