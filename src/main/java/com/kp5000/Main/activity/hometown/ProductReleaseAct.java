/*
 * Lets the user add a new product for a station or, when the "type" extra is 1, edit an existing
 * one: a name, a list of specs with price and stock, and a grid of uploaded images. imageList
 * keeps an "add" placeholder as its last entry, except while a submit runs, and the grid draws
 * that entry as the picker button. A picked or photographed image goes to ClipHeadAct for
 * cropping, and EditAsyncTask then uploads the result and inserts it before the placeholder. Focus
 * listeners in the spec adapter copy typed values into the Specs objects, and the commit button
 * checks those objects before ProductAsyncTask drops the placeholder and calls StationAPI.
 */
package com.kp5000.Main.activity.hometown;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ClipHeadAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.face.StationAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ProductListResult.Product;
import com.kp5000.Main.api.result.ProductListResult.ProductImage;
import com.kp5000.Main.api.result.ProductListResult.Specs;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.view.NonScrollGridView;
import com.kp5000.Main.view.NonScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加、编辑 商品、
 * 
 *
 */
public class ProductReleaseAct extends SwipeBackBaseActivity {

	private ImageButton backButton;
	private TextView titleView;
	private Button commitButton ;
	private Button addSpecButton;
	private EditText nameEdit;
	private TextView textNumView;
	private NonScrollGridView imageGridView;
	private NonScrollListView specsListView;
	
	HtSpecsListViewAdapter2 specsAdapter;
	HtImgGridViewAdapter imageAdapter;
	private ProgressDialog progressDialog;
	
	/**
	 * Specs behind the spec rows; in edit mode it holds the same objects as product.specs, and a
	 * delete removes an entry only from this list.
	 */
	List<Specs> specsList;
	List<ProductImage> imageList;
	/**
	 * 1 selects edit mode (title, loadProduct, editProduct); any other value means adding a new
	 * product.
	 */
	private Integer type = 0;
	
	/**
	 * Set from the gallery result or just before the camera starts, then read when request 102
	 * returns, because the camera result carries no data.
	 */
	private Uri imageUri;
	private Integer stationId ;
	private Product product = new Product();
	
	@Override
	protected int getContentView() {
		return R.layout.hometown_product_release;
	}
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so anything the base onCreate reads from this field
		// already sees false.
		isUseType1 = false;
		super.onCreate(savedInstanceState);
		
		progressDialog = App .createProgressDialog(this, null);
		
		// Starts with one blank spec so the list always shows at least one row.
		specsList =  new  ArrayList<Specs>();
		Specs specs = new Specs();
		specs.state = 0;
		specs .specsDesc = "";
		specsList.add(specs);
		
		
		stationId = getIntent() .getIntExtra( "stationId", 0);
		// A missing spec list on the product is filled with the same blank spec object, so edits
		// made through specsList also land in product.specs.
		product = (Product) getIntent().getSerializableExtra("product");
		if (product == null) {
			product = new Product  ();
		}
		if (product.specs == null) {
			product .specs =  new  ArrayList<Specs>();
			product.specs.add(specs) ;
		}
		this.type = getIntent().getIntExtra("type", 0);
			
		// The "add" placeholder; counts and insert positions elsewhere assume it is the last
		// entry.
		imageList =  new  ArrayList<ProductImage>();
		ProductImage productImage = new  ProductImage();
		productImage .imgPath = "add";
		productImage.isMain = "1" ;
		imageList.add(productImage) ;
		
		titleView = (TextView) findViewById(R.id .tv_title);
		if(type ==1){
			titleView.setText("编辑商品");
		}else{
			titleView.setText("添加商品");
		}
			
		textNumView = (TextView) findViewById(R.id .textView_textNum);
		nameEdit = (EditText) findViewById(R.id .editText_name);
		if (textNumView .getText() != null) {
			// Remaining characters are 50 minus the current length, e.g. 12 typed gives 38.
			textNumView.setText("还可以输入" + (50 - nameEdit .getText().length()) +"个字" );
		}
		nameEdit.addTextChangedListener(  new  TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s){
				textNumView.setText("还可以输入"
						+ (50 - nameEdit.getText().length()) + "个字");
			}
		});
		
		commitButton = (Button) findViewById(R.id .button_commit);
		commitButton .setOnClickListener(  new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moving focus to the list makes the EditText being typed in lose focus, so its
				// listener writes the last value into specsList before the checks below read it.
				specsListView .requestFocus();
				// Size below 2 means the list holds only the placeholder, so no real image has
				// been added.
				if (imageList.size( ) < 2){
					Toast.makeText( ProductReleaseAct. this , "请选择图片" , Toast. LENGTH_SHORT).show();
				} else  if (StringUtils .isBlank(nameEdit .getText().toString().trim())) {
					Toast.makeText( ProductReleaseAct. this , "请输入商品描述！" , Toast. LENGTH_SHORT).show();
				} else  {
					
					// The model text is required only with more than one spec, matching the
					// adapter, which hides the model row for a single spec.
					int size = specsList.size();
					if (size >0) {
						for ( int i = 0; i < size; i++) {
							// Values are checked as strings: a zero price reads "0.0" and a zero
							// stock reads "0", and both are rejected like blank input.
							String unitPrice = "" + specsList.get(i).unitPrice;
							String stock = "" + specsList.get(i) .stock;
							if(size >1){
								if(StringUtils.isBlank(specsList .get(i) .specsDesc.trim())){
									Toast.makeText( ProductReleaseAct. this , "请输入型号！" , Toast. LENGTH_SHORT).show();
									return;
								}
							}
							if (StringUtils .isBlank(unitPrice) || unitPrice .equals("0.0")) {
								Toast.makeText( ProductReleaseAct. this , "请输入单价！" , Toast. LENGTH_SHORT).show();
								return;
							}
							if (com.kp5000.Main.utils.StringUtils.isBlank(stock) || stock .equals("0")) {
								Toast.makeText( ProductReleaseAct. this , "请输入库存！" , Toast. LENGTH_SHORT).show();
								return;
							}
						}
					}
					
					new ProductAsyncTask () .execute();
				}
			}
		});
		
		backButton = (ImageButton) findViewById(R.id .back_btn);
		backButton .setOnClickListener(  new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		addSpecButton = (Button) findViewById(R.id .button_addSpec);
		addSpecButton .setOnClickListener(  new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Specs specs = new Specs();
				specs.state = 0;
				specs .specsDesc = "";
				specsList.add(specs) ;
				// The same new spec object goes into both lists, so the focus listeners' writes
				// through specsList reach product.specs too.
				product.specs.add(specs) ;
				specsAdapter.notifyDataSetChanged() ;
			}
		});
		
		// Must run before the adapters are attached, since in edit mode it swaps in the product's
		// specs and images.
		loadProduct() ;
		
		specsListView = (NonScrollListView) findViewById(R.id .listView1);
		specsAdapter = new  HtSpecsListViewAdapter2 (getLayoutInflater() );
		specsListView.setAdapter(specsAdapter) ;
		
		imageGridView = (NonScrollGridView) findViewById(R.id .gridView1);
		imageAdapter = new  HtImgGridViewAdapter (getLayoutInflater() );
		imageGridView.setAdapter(imageAdapter) ;
	}
	
	/**
	 * In edit mode, replaces the starting spec and image lists with the product's own and adds the
	 * placeholder back at the end; in add mode it changes nothing.
	 */
	private void loadProduct() {
		if (type ==1) {
			specsList .clear();
			specsList .addAll(product.specs) ;
			
			imageList .clear();
			imageList .addAll(product.img) ;
			
			ProductImage image = new  ProductImage();
			image .imgPath = "add";
			image.isMain = "1" ;
			imageList.add(image) ;
			
			nameEdit .setText(product.name);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// 101 and 102 are the gallery and camera requests started from the image grid; the
		// inherited isActive flag is set again whenever either one returns.
		if (requestCode == 101 || requestCode == 102) {
			isActive = true ;
		}
		
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101) {
				if (data == null){
					Toast.makeText(this, "选择图片文件出错", 1).show();
				} else {
					imageUri = data .getData();
					if (imageUri == null){
						Toast.makeText(this, "选择图片文件出错", 1).show();
					} else {
						Intent intent = new Intent(this, ClipHeadAct.class);
						intent.putExtra("imageUri", imageUri);
						// Crop request 201 passes a width of 600 to ClipHeadAct together with the
						// source image.
						intent.putExtra("width", 600);
						startActivityForResult(intent, 201);
					}
				}
			} else if (requestCode == 102){
				// The camera writes into the Uri created before it started, so that stored field
				// is used here instead of the returned intent.
				if (this .imageUri ==null){
					Toast.makeText(this, "选择图片文件出错", 1) .show();
				} else {
					Intent intent = new Intent( this, ClipHeadAct. class);
					intent.putExtra("imageUri", imageUri);
					intent.putExtra("width", 600);
					startActivityForResult(intent, 201);
				}
			}else if (requestCode == 201) {
				// The crop screen returns the local path of the cropped file under "headImg"; when
				// it is missing, nothing is uploaded.
				String newHeadImg = data.getStringExtra("headImg");
				if (newHeadImg != null) {
					new  EditAsyncTask().execute( new String[]{newHeadImg}) ;
				}
			}
		}
	}
	
	/**
	 * Uploads one cropped image off the UI thread while the progress dialog is shown, then adds it
	 * to the grid.
	 */
	class EditAsyncTask extends AsyncTask<String, Integer, String> {

		/**
		 * Passes the image built in doInBackground to onPostExecute; one task uploads one image.
		 */
		private ProductImage uploadedImage;
	
		@Override
		protected String doInBackground(String... params) {
			return uploadImage(params);
		}
	
		@Override
		protected void onPostExecute(String result) {
			finishUpload(result);
		}
	
		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}
	
		/**
		 * Runs on a background thread and only builds the image; finishUpload adds it to
		 * imageList and tells the grid on the UI thread.
		 */
		protected String uploadImage(String... params){
			
			// Stores the file under a generated unique name ending in .jpg; the value returned is
			// kept as the image's relative path.
			String objectKey = OssUtils.uploadFile("sample-bucket",
					OssUtils.generateUniqueName()+".jpg", params[0]);
			
			ProductImage image = new  ProductImage();
			// imgRelativPath keeps the stored name, while imgPath holds the full address that the
			// grid's ImageLoader displays.
			image .imgRelativPath = objectKey;
			// The setting backend.url, when given, points the upload store's addresses at the backends' stand-in.
			image .imgPath = System.getProperty("backend.url") != null ? System.getProperty("backend.url") + "sample-bucket/" + objectKey : "https://sample-bucket.example/" + objectKey;
			image. state = 0;
			uploadedImage = image;
			// Always null, so finishUpload treats each finished upload as a success.
			return null;
		}
	
		protected void finishUpload(String result){
			if (result == null) {
				ProductImage image = uploadedImage;
				// Size 1 means only the placeholder is present, so this becomes the first real
				// image and is marked main ("1"); later images get "0".
				if (imageList.size() ==1) {
					image .isMain = "1" ;
				} else {
					image .isMain = "0" ;
				}
				// insert before the trailing "add" placeholder
				int index = 0;
				// Index is the placeholder's slot, e.g. [img, add] has size 2, so the new image
				// goes in at 1 giving [img, new, add].
				if (imageList.size() >= 1) {
					index = imageList.size() - 1;
				}
				try {
					imageList.add(index, image) ;
				} catch (Exception e) {
					imageList.add( 0, image);
				}
				imageAdapter. notifyDataSetChanged();
			}
			progressDialog.dismiss();
		}
	
	}
	
	/**
	 * Sends the product to the server; it removes the placeholder first and puts it back if the
	 * server reports an error.
	 */
	class ProductAsyncTask extends AsyncTask< String, Integer, String> {

		/**
		 * Read in onPreExecute on the UI thread, because the background step must not touch the
		 * EditText.
		 */
		private String productName;
		
		@Override
		protected String doInBackground( String... params) {
			return submitProduct(params) ;
		}
		
		@Override
		protected void onPostExecute(String result) {
			showSubmitResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			productName = nameEdit.getText().toString();
			// drop the trailing "add" placeholder before submitting
			if (imageList .size() > 0) {
				imageList .remove(imageList.size() - 1) ;
				imageAdapter.notifyDataSetChanged();
			}
		}
		
			/**
			 * Returns null on success, otherwise the server's message, which showSubmitResult then
			 * displays.
			 */
			protected String submitProduct( String... params){
			
			BaseResult result = null;
			
			if(type == 1){
				// Editing sends product.specs, which still holds deleted specs marked with state
				// 1, while releasing sends only the specs still listed in specsList.
				result = StationAPI.editProduct(ProductReleaseAct. this , App.getToken(), product.baseId.toString(), productName, imageList, product.specs);
			}else{
				result = StationAPI.releaseProduct( ProductReleaseAct. this , App. getToken(),"3",App.getMemberId() .toString(),stationId.toString(), productName, imageList, specsList);
			}
			
			if (result .isSuccess() ){
				return null;
			} else {
				return result. getRstMsg();
			}
		}
		
		/**
		 * On success it shows a toast and closes the screen; on failure it shows the message and
		 * restores the placeholder so the user can fix the input and submit again.
		 */
		protected void showSubmitResult(String result){
			progressDialog.dismiss();
			
			if (result == null) {
				Toast.makeText(ProductReleaseAct. this, "添加商品成功!", Toast.LENGTH_SHORT) .show();
				finish();
			} else {
				Toast.makeText(ProductReleaseAct. this, result, Toast.LENGTH_SHORT) .show();
				// The placeholder was removed in onPreExecute; without adding it back, the grid
				// would have no add button after a failed submit.
				ProductImage imagge = new  ProductImage();
				imagge .imgPath = "add";
				imagge.isMain = "1" ;
				imageList.add(imagge) ;
				imageAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * One row per entry in specsList with model, price and stock fields plus a delete button.
	 */
	public class HtSpecsListViewAdapter2 extends BaseAdapter {
	
		private LayoutInflater inflater;
	
		public HtSpecsListViewAdapter2(LayoutInflater inflater )
		{
	
			this.inflater = inflater;
	
		}
	
		@Override
		public int getCount() {
	
			return specsList == null ? 0 : specsList.size();
		}
	
		@Override
		public Object getItem(int position) {
	
			// Returns the position itself instead of the Specs object.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
	
			return position;
		}
	
		class ViewHolder {
	
			EditText stockEdit;
			RelativeLayout deleteLayout;
			RelativeLayout typeLayout;
			EditText typeEdit;
			RelativeLayout amountLayout;
			EditText amountEdit;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			Specs data = specsList.get(position) ;
			ViewHolder viewHolder = null;
	
			// Recycled rows reuse their ViewHolder, but every listener is set again below so it
			// uses this row's current position.
			if (convertView == null) {
				convertView = inflater.inflate( R.layout.hometown_product_spec_item, null );
				viewHolder = new  ViewHolder();
				viewHolder.typeLayout = (RelativeLayout) convertView.findViewById(R.id .item_type) ;
				viewHolder.amountLayout = (RelativeLayout) convertView.findViewById(R.id .item_amount) ;
				viewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id .item_delete) ;
				viewHolder.stockEdit = (EditText) convertView.findViewById(R.id .editText_stock) ;
				viewHolder.typeEdit = (EditText) convertView.findViewById(R.id .editText_type) ;
				viewHolder.amountEdit = (EditText) convertView.findViewById(R.id .editText_amount) ;
	
				convertView.setTag(viewHolder) ;
			} else {
				viewHolder = (ViewHolder) convertView.getTag() ;
			}
			
			// The literal text "null" stored as a model name is cleared to "" in the data and
			// shown as empty.
			if (data.specsDesc != null && data .specsDesc.equalsIgnoreCase( "null" )) {
				data.specsDesc = "" ;
			}
			if (StringUtils .isBlank(data.specsDesc) ) {
				viewHolder.typeEdit.setText("");
			} else {
				viewHolder.typeEdit.setText(data .specsDesc + "");
			}
			
			String price = data.unitPrice +"";
			// A zero price shows as an empty field rather than "0.0", so a new spec starts blank.
			if (StringUtils .isBlank(price) || data.unitPrice == 0) {
				viewHolder.amountEdit.setText("");
			} else {
				viewHolder.amountEdit.setText(data .unitPrice + "");
			}
			
			
			if (data.stock != null) {
				viewHolder.stockEdit.setText( data .stock.toString());
			} else {
				viewHolder.stockEdit.setText( "" );
			}
			
			
			// The model row is shown only when there is more than one spec.
			if (specsList.size() >1) {
				viewHolder.typeLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.typeLayout.setVisibility(View.GONE);
			}
			
			viewHolder.deleteLayout.setOnClickListener(  new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// At least one spec must remain; with one row a toast is shown and nothing is
					// removed.
					if (specsList .size() <= 1) {
						AppToast.showShort("至少有一个规格！");
					} else {
						// The removed spec is marked state 1; in edit mode it is still in
						// product.specs, so the edit request carries the deletion.
						Specs removed = specsList.remove(position);
						removed.state = 1;
						specsAdapter .notifyDataSetChanged();
					}
				}
			});
				
				// Runs on both gaining and losing focus and parses the whole text; blank input
				// stores 0, and text that is not an integer makes Integer.valueOf throw
				// NumberFormatException.
				viewHolder.stockEdit.setOnFocusChangeListener(  new  View.OnFocusChangeListener() {
		
					@Override
					public void onFocusChange(View arg0, boolean arg1) {
		
						EditText editText = (EditText) arg0;
						// Skips the write when the position is no longer inside the list, for
						// example after rows were deleted.
						if (position<specsList.size()) {
							if (!StringUtils .isBlank(editText .getText().toString().trim())){
								specsList .get(position).stock = Integer .valueOf(editText.getText().toString());
							} else {
								specsList .get(position).stock = 0;
							}
						
						}
					}
				});
				viewHolder.typeEdit.setOnFocusChangeListener(  new  View.OnFocusChangeListener() {
			
					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						
						EditText editText = (EditText) arg0;
						if (position<specsList.size()) {
							if (!StringUtils .isBlank(editText .getText().toString().trim())){
								specsList.get(position).specsDesc = editText.getText().toString() ;
							} else {
								specsList .get(position).specsDesc = "";
							}
						}
					}
				});
				viewHolder.amountEdit.setOnFocusChangeListener(  new  View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						
						EditText editText = (EditText) arg0;
						if (position<specsList.size()) {
							if (!StringUtils .isBlank(editText .getText().toString().trim())){
								// Blank input stores 0.0, which the commit check then rejects as a
								// missing price.
								specsList.get(position).unitPrice = Double .valueOf(editText.getText().toString());
							} else {
								specsList .get(position).unitPrice = 0.0;
							}
						}
					}
				});
			return convertView;
		}
	
	}
	
	/**
	 * Draws imageList as a grid: the "add" entry opens the picker and every other entry loads its
	 * imgPath.
	 */
	public class HtImgGridViewAdapter extends BaseAdapter {
	
		private LayoutInflater inflater;
	
		public HtImgGridViewAdapter(LayoutInflater inflater ) {
			this.inflater = inflater;
	
		}
	
		@Override
		public int getCount() {
			return imageList.size();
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
		public View getView( int position, View convertView, ViewGroup parent) {
	
			final ProductImage comment = imageList .get(position) ;
		
			// Inflates a new view on every call and ignores convertView, so each cell gets fresh
			// listeners.
			View view = inflater.inflate( R.layout.hometown_product_img_item, null );
			final ImageView itemView = (ImageView) view.findViewById(R.id .imageView_item) ;
			ImageView itemDefView = (ImageView) view.findViewById(R.id .imageView_def) ;
			
			if (!StringUtils .isBlank(comment .imgPath)) {
				if (comment.imgPath .equals( "add" )) {
					itemView.setImageResource(R.drawable .hometown_new_sells);
					itemView.setOnClickListener( new  View .OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Size above 10 means ten real images plus the placeholder, so no more
							// can be added.
							if (imageList.size() > 10) {
								return;
							}
							
								AlertDialog.Builder builder = new  AlertDialog.Builder( ProductReleaseAct. this );
								// Item 0 opens the gallery (request 101) and item 1 opens the
								// camera (request 102).
								builder.setItems(  new  String[] { "从本地相册选择" , "通过照相机拍照" },
										new  DialogInterface .OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new  Intent();
										switch (which){
										case 0:
											intent .setType("image/*");
											intent.setAction(Intent. ACTION_GET_CONTENT);
											startActivityForResult(intent, 101);
											break;
										case 1:
											intent .setAction("android.media.action.IMAGE_CAPTURE");
											ContentValues values = new  ContentValues();
											// Creates an empty media store entry for the camera to
											// write into and keeps its Uri for the 102 result.
											imageUri = getContentResolver().insert(
													MediaStore. Images.Media. EXTERNAL_CONTENT_URI, values);
											intent.putExtra(MediaStore. EXTRA_OUTPUT, imageUri);
											startActivityForResult(intent, 102);
										}
									}
								});
								builder .show();
						}
					});
				 } else{
					// Non-blank paths that are not the placeholder load through the shared
					// ImageLoader with the app's display options.
					ImageLoader .getInstance() .displayImage(comment.imgPath, itemView, App.imageOptions) ;
				}
			}
			return view;
		}
	
	}
	
}
