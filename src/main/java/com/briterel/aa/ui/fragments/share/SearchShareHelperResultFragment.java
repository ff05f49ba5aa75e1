/*
 * Shows one result page in the search tab tree. On load it reads the parent's query, skips loading
 * when that is empty, and otherwise builds a case-insensitive highlight pattern before the base
 * list loads. Its adapter colours every match in each item title, saves the keyword to search
 * history when data arrives, and sends item taps to onMomentsShare.
 */
package com.briterel.aa.ui.fragments.share;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.adapter.ShareHelperAdapter;
import com.briterel.aa.entry.ShareHelper;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.activity.result.ActivityResultCaller;
import unnamed.BaseViewHolder;
import unnamed.OnLoad;
import unnamed.ParentCallback;
import unnamed.ViewIds;

public class SearchShareHelperResultFragment extends ShareHelperFragment {


    public String keyword;
    public Pattern highlightPattern;

    /**
     * Escapes the keyword so it matches as literal text, ignoring case; a null keyword gives no
     * pattern.
     */
    public static Pattern compileHighlightPattern(String keyword) {
        if (keyword != null) {
            String regex = escapeRegex(keyword);
            return Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        }
        return null;
    }


    /**
     * The backslash is escaped first so the backslashes added for later characters are not
     * doubled. For example, "a.b" becomes "a\.b", which matches only a literal dot.
     */
    public static String escapeRegex(String keyword) {
        if (keyword == null) {
            return null;
        }
        return keyword.replace("\\", "\\\\")
                .replace("*", "\\*").replace(".", "\\.")
                .replace("?", "\\?").replace("+", "\\+")
                .replace("$", "\\$").replace("[", "\\[")
                .replace("]", "\\]").replace("(", "\\(")
                .replace(")", "\\)").replace("{", "\\{")
                .replace("}", "\\}").replace("|", "\\|")
                .replace("/", "\\/");
    }

    @Override
    public ShareHelperAdapter createAdapter() {
        return new SearchResultAdapter(this, getBinding().recyclerView);
    }

    @Override
    @OnLoad
    public void loadList() {
        // Without a parent callback there is no query to read, so nothing loads.
        ParentCallback parent = getParentCallback();
        if (parent == null) {
            return;
        }
        Object[] queryState = (Object[]) parent.getSearchParams();
        keyword = (String) queryState[1];
        // An empty keyword clears the highlight and skips super.loadList, so no request is made.
        if (TextUtils.isEmpty(keyword)) {
            highlightPattern = null;
            return;
        }
        highlightPattern = compileHighlightPattern(keyword);
        super.loadList();
    }

    public class SearchResultAdapter extends ShareHelperAdapter {

        public SearchResultAdapter(ActivityResultCaller fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
        }

        @Override
        public void addData(Collection<?> data) {
            // History is saved only when the adapter receives data, so only searches that reached
            // a result page are stored.
            super.addData(data);
            if (!TextUtils.isEmpty(keyword)) {
                SearchShareHelperFragment.saveSearchKey(requireContext(), keyword);
            }
        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            super.convert(holder, item);
            TextView itemTitle = (TextView) holder.getView(ViewIds.content);
            // Marks every match in the title orange; with no pattern the title is left as the base
            // adapter set it.
            if (highlightPattern != null) {
                String title = itemTitle.getText().toString();
                SpannableStringBuilder ssb = new SpannableStringBuilder(title);
                Matcher matcher = highlightPattern.matcher(title);
                while (matcher.find()) {
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8700")), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                itemTitle.setText(ssb);
            }
            View clickaleView = holder.getView(ViewIds.itemContainer);
            clickaleView.setOnClickListener(v -> onItemClicked(item, holder, v));
        }

        /**
         * Casts the item to ShareHelper and passes it on with its current adapter position.
         */
        private void onItemClicked(Object item, BaseViewHolder holder, View view) {
            onMomentsShare((ShareHelper) item, holder.getAdapterPosition());
        }
    }
}
