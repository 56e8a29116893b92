/*
 * Shows a searchable list of knowledge centre entries. onCreateView wires the views, reads the
 * auth value from SharedPrefUtils and the source URI from the arguments, then reloadData starts an
 * AsyncGetKnowledgeCentreList whose callback parses the JSON with prepareKnowledgeList and
 * installs a ViewAdapter. The adapter keeps the full list plus a filtered view that the SearchView
 * narrows, and tapping a row opens DataView with that entry's title and file URL.
 */
package com.fenmevan.groupprojects.knowledge_centre_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.Volley;
import com.fenmevan.groupprojects.DataView;
import com.fenmevan.groupprojects.MainActivity;
import com.fenmevan.groupprojects.R;
import com.fenmevan.groupprojects.beans.KnowledgeCenterBeans;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Knowledge_centre_list extends Fragment{
    public static final String TAG = "Knowledge_centre_list";
    public View rootView;
    public String sourceUri="";
    public LinearLayout dataLayout,noDataLayout;
    /**
     * Read once in onCreateView and passed to the task as its only execute argument.
     */
    public String fedAuth;

    //Knowledge Centre Items
    public List<KnowledgeCenterBeans> knowledgeItems;
    public ListView listView;
    public ViewAdapter viewAdapter;

    //SearchView
    public SearchView searchView;

    //Async task
    public AsyncGetKnowledgeCentreList asyncGetKnowledgeCentreList = null;

    public Knowledge_centre_list() { }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle("Knowledge Centre");
        rootView = inflater.inflate(R.layout.fragment_knowledge_centre_list,container,false);

        //Progress Bar
        ProgressBar loading = rootView.findViewById(R.id.progressbar_loading);
        //List View
        listView = rootView.findViewById(R.id.list_view);
        //LinearLayouts
        dataLayout = rootView.findViewById(R.id.LlData);
        noDataLayout = rootView.findViewById(R.id.LlNoData);

        //SearchView
        searchView = rootView.findViewById(R.id.searchView);
        searchView.setQueryHint("Search");
        // The adapter is only created once data arrives, so typing before then filters nothing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (viewAdapter != null) viewAdapter.filter(query);
                // Returning false leaves the SearchView to do its default handling of the submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (viewAdapter != null) viewAdapter.filter(newText);
                return false;
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the search field for typing when the view itself is tapped.
                searchView.setIconified(false);
            }
        });

        //Shared Pref
        SharedPrefUtils sharedPrefUtils = SharedPrefUtils.getInstance(getActivity());
        sharedPrefUtils.getRTFA();
        fedAuth = sharedPrefUtils.getFedAuth();

        //Arguments
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle holding "Uri"; with no bundle this
        // line throws.
        sourceUri = bundle.getString("Uri");

        // Instantiate the RequestQueue
        Volley.newRequestQueue(getActivity()).stop();
        // Runs each time the view is created, so coming back to the fragment fetches the list
        // again.
        reloadData();
        return rootView;
    }

    private void reloadData() {
        asyncGetKnowledgeCentreList=new AsyncGetKnowledgeCentreList(getContext(), sourceUri, new AsyncGetKnowledgeCentreList.Callback() {
            @Override
            public void onResult(String result) {
                // The result may arrive after the fragment is detached; returning here avoids
                // touching views or a null context.
                if (!isAdded()) return;
                if(TextUtils.isEmpty(result)){
                    // Covers a null result from the task as well as empty text; viewAdapter stays
                    // null, so searching does nothing.
                    Toast.makeText(getContext(), "No data available.", Toast.LENGTH_SHORT).show();
                    return;
                }
                knowledgeItems=prepareKnowledgeList(result);
                if(knowledgeItems==null || knowledgeItems.size()==0) {
                    // Hidden when parsing produced no entries, which also happens when the first
                    // entry fails to parse.
                    searchView.setVisibility(View.GONE);
                }else {
                    searchView.setVisibility(View.VISIBLE);
                }
                // A new adapter shows all items, so search text typed earlier is not reapplied.
                viewAdapter = new ViewAdapter(knowledgeItems);
                listView.setAdapter(viewAdapter);
            }
        });
        asyncGetKnowledgeCentreList.execute(fedAuth);
    }

    /**
     * Expects {"d":{"results":[...]}} where each result has File.__deferred.uri plus Title,
     * Category, ID and the other listed keys; each value is kept as its toString text, so a JSON
     * null becomes "null".
     */
    private List<KnowledgeCenterBeans> prepareKnowledgeList(String result){
        List<KnowledgeCenterBeans> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonObject1=jsonObject.getJSONObject("d");
            JSONArray jsonArray=jsonObject1.getJSONArray("results");
            // Parse the JSON response and create a list of KnowledgeCenterBeans objects
            for (int i=0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                JSONObject jsonObjectFile=obj.getJSONObject("File");
                JSONObject jsonObjectdeferred=jsonObjectFile.getJSONObject("__deferred");
                // A missing key throws JSONException; the catch then returns only the entries
                // added before the failing one.
                list.add(new KnowledgeCenterBeans(jsonObjectdeferred.get("uri").toString(), obj.get("Title").toString(), obj.get("Category").toString(),
                        obj.get("ID").toString(), obj.get("Created").toString(), obj.get("AuthorId").toString(), obj.get("Modified").toString(), obj.get("EditorId").toString(),
                        obj.get("OData__CopySource").toString(), obj.get("CheckoutUserId").toString(), obj.get("OData__UIVersionString").toString(), obj.get("GUID").toString()));
            }
            // Reached only when every result parsed, so an empty results array is the one case
            // that swaps in the no-data layout.
            if (list.size()==0){
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * filteredItems is what the ListView shows; allItems is kept so clearing the search restores
     * every entry.
     */
    public class ViewAdapter extends BaseAdapter {
        public List<KnowledgeCenterBeans> allItems;
        public List<KnowledgeCenterBeans> filteredItems;

        public ViewAdapter(List<KnowledgeCenterBeans> items) {
            // Both start as the same list; filter replaces filteredItems with a new list and never
            // alters allItems.
            this.filteredItems = items;
            this.allItems = items;
        }

        /* Filters the items by the search text */
        public void filter(String charText) {
            // Case-insensitive substring match on getSearchData in the default locale: "POLICY"
            // becomes "policy" and keeps an entry whose search data is "HR Policy Guide"; an empty
            // string restores the full list.
            charText = charText.toLowerCase(Locale.getDefault());
            if (charText.length() == 0) {
                filteredItems = allItems;
            } else {
                ArrayList<KnowledgeCenterBeans> filteredList = new ArrayList<KnowledgeCenterBeans>();
                for (KnowledgeCenterBeans item : allItems) {
                    if (item.getSearchData().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        filteredList.add(item);
                    }
                }
                filteredItems = filteredList;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions in the current filtered list, so they shift after each filter.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the ListView has none to reuse, and every field below is
            // reset on each bind.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.row_data, parent, false);
            }
            TextView TvPosition = convertView.findViewById(R.id.TvPosition);
            TextView TvTitle = convertView.findViewById(R.id.TvTitle);
            LinearLayout row = convertView.findViewById(R.id.row);

            // Numbers are 1-based and follow the filtered order, so position 0 shows "1".
            TvPosition.setText(""+(position+1));
            TvTitle.setText(filteredItems.get(position).getTitle());
            // A fresh listener is set on each bind so a recycled row opens the entry for its
            // current position, read from filteredItems at tap time.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title=filteredItems.get(position).getTitle();
                    String fileUrl=filteredItems.get(position).getFile();
                    Log.e(TAG,"Testing: Title= "+title+" FileURL= "+fileUrl);

                    Intent intent=new Intent(getActivity(), DataView.class);
                    intent.putExtra("Title",title);
                    // FileURL carries the File.__deferred uri taken in prepareKnowledgeList.
                    intent.putExtra("FileURL",fileUrl);

                    startActivity(intent);
                    // Called right after startActivity so the slide animations apply to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                }
            });
            return convertView;
        }

    }




}
