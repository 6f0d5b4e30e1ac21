/*
 * Fetches the user's transactions from the API through Retrofit and shows them in a vertical list,
 * or an empty-state text when none are usable. initView wires the list to the adapter, hides both
 * views and starts the single request. The success callback converts each API model into the
 * Transaction type the adapter expects and then decides which view to reveal.
 */
package com.renrofen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.TransactionAdapter;
import com.renrofen.model.Transaction;
import com.renrofen.model.v2.TransactionModel;
import com.renrofen.model.v2.TransactionsModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TransactionsActivity extends BaseActivity {

	private TransactionAdapter adapter;
	/**
	 * The same list object is given to the adapter at construction and passed again through
	 * setData after each refill.
	 */
	private List<Transaction> list;
	private RecyclerView recyclerView;
	private TextView empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transactions);
		initializeToolbar();
		initView();

	}

	private void initView() {
		sessionManager = new SessionManager(this);
		list = new ArrayList<>();
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		empty = (TextView) findViewById(R.id.empty);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		adapter = new TransactionAdapter(this, list);
		recyclerView.setAdapter(adapter);
		// Both views stay hidden while the request runs, so neither an empty list nor the empty
		// text shows before the response.
		recyclerView.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		Utils.networkAvailabilityCheck(this);
		toolbarTitle.setText(getResources().getString(R.string.my_transactions).toUpperCase());
		getTransactions();
	}

	private void getTransactions() {
		// The progress dialog opened here is dismissed in success only after every row has been
		// converted.
		displayProgressDialog(this);
		Call<TransactionsModel> call = APIClient.getClient().getUserTransactions(0,100);
		call.enqueue(new RequestCallBack<TransactionsModel>(TransactionsActivity.this) {
			@Override
			public void success(Call<TransactionsModel> call, Response<TransactionsModel> response) {
				// Clearing first keeps a repeated call from appending duplicate rows.
				list.clear();
				TransactionsModel transactionsModel = response.body();
				for (int i = 0; i < transactionsModel.getTransactions().size(); i++) {
					// Each row is converted in its own try, so a row whose amount or balance fails
					// Double.parseDouble (for example null or "12,50") is logged and skipped while
					// the rest are still shown.
					try {
						TransactionModel transactionModel = transactionsModel.getTransactions().get(i);
						Transaction transaction = new Transaction();
						transaction.setTXNAMOUNT(Double.parseDouble(transactionModel.getAmount()));
						transaction.setSTATUS(transactionModel.getStatus());
						transaction.setPAYMENTMODE(transactionModel.getTransaction_method());
						transaction.setORDERID(transactionModel.getId());
						transaction.setTXNDATE(transactionModel.getCreated_at());
						transaction.setTRANSACTIONTYPE(transactionModel.getType());
						// The API status is stored in both STATUS and TRANSACTIONSTATUS.
						transaction.setTRANSACTIONSTATUS(transactionModel.getStatus());
						transaction.setTOTALBALANCE(Double.parseDouble(transactionModel.getAmount_at_transaction_time()));

						list.add(transaction);
					} catch (Exception e) {
						Log.e("Transactions Error", e.toString());
					}
				}
				dismissProgressDialog();
				// Empty when the response had no transactions or every row failed to convert.
				if (list.isEmpty()) {
					recyclerView.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
				} else {
					recyclerView.setVisibility(View.VISIBLE);
					empty.setVisibility(View.GONE);
					adapter.setData(list);
				}
			}
		});
	}
}
