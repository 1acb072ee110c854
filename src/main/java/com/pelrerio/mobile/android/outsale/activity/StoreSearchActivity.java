/*
 * Builds its layout in code: a keyword box with a search button above a result list. A search
 * posts the store id, the keyword and a fixed first page of 20 to search/productsInStore. It then
 * replaces the list's adapter with a ProductAdapter over the returned products. The same products
 * list backs item taps, so the position a tap reports indexes straight into it. Each failure kind
 * (server code, network IO or malformed JSON) ends in its own short toast.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.outsale.adapter.ProductAdapter;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductResp;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the products of one store by keyword. StoreActivity passes the store ("storeId"), its
 * open state ("isopen") and its minimum order ("least"); a tapped product opens
 * ProductDetailActivity with the same extras.
 */
public class StoreSearchActivity extends Activity {
    private String storeId;
    /**
     * Defaults to 1 when the caller passes no "isopen" extra.
     */
    private int isOpen;
    private String least;
    private EditText keywordEdit;
    private ListView resultList;
    /**
     * Null until a search succeeds; each new response replaces it whole.
     */
    private List<Product> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeId");
        isOpen = intent.getIntExtra("isopen", 1);
        least = intent.getStringExtra("least");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        keywordEdit = new EditText(this);
        keywordEdit.setSingleLine(true);
        keywordEdit.setHint("搜索店内商品");
        // Zero width with weight 1 lets the box take all the space the button leaves.
        bar.addView(keywordEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button searchButton = new Button(this);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordEdit.getText().toString().trim());
            }
        });
        bar.addView(searchButton);
        root.addView(bar);
        resultList = new ListView(this);
        // A tap can only arrive once an adapter is set, and that happens together with filling
        // products, so the list read here matches what is shown.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detail = new Intent(StoreSearchActivity.this, ProductDetailActivity.class);
                detail.putExtra("productId", products.get(position).getId());
                detail.putExtra("storeId", storeId);
                detail.putExtra("isopen", isOpen);
                detail.putExtra("least", least);
                startActivity(detail);
            }
        });
        // Height 0 with weight 1 gives the list all the height below the search bar.
        root.addView(resultList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void search(String keyword) {
        // An empty keyword, including one that was only whitespace before the caller trimmed it,
        // sends nothing and leaves the previous results showing.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", storeId);
        params.put("keyword", keyword);
        // Only the first page is requested; results beyond 20 are not fetched.
        params.put("pageNumber", "1");
        params.put("pageSize", "20");
        HttpClient.getInstance().request("search/productsInStore", this, params, ProductResp.class, new ResponseCallback<ProductResp>() {
            @Override
            public void onSuccess(ProductResp response) {
                // A null response is treated as no products: the adapter gets null and the
                // empty-result toast follows.
                products = response == null ? null : response.getProducts();
                resultList.setAdapter(new ProductAdapter(StoreSearchActivity.this, products, storeId, isOpen, new ProductAdapter.ProductAddListener() {
                    @Override
                    public void onAddClick(android.widget.ImageView imageView) {
                    }
                }));
                // The adapter is set before this check, so an empty search also clears the
                // previous results from the list.
                if (products == null || products.isEmpty()) {
                    Toast.makeText(StoreSearchActivity.this, "没有找到相关商品", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code) {
                Toast.makeText(StoreSearchActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(IOException e) {
                Toast.makeText(StoreSearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onJsonError(JsonSyntaxException e) {
                Toast.makeText(StoreSearchActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
