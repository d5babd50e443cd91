/*
 * Builds the shared screen frame that an Activity wraps around its own content view. The
 * constructor installs the template layout and fills the side-menu list. It then adds a header,
 * the caller's view as the center, and a bottom bar of four buttons. The header's info button
 * toggles the side menu by smooth-scrolling a MyHorizontalScrollView between its menu child and
 * its app child, and SizeCallbackForMenu sizes those children from the button's measured width.
 * The page number picks which bottom button shows its highlighted image and ignores taps; the menu
 * rows and the other buttons start activities.
 */
package android.application.acs.util;

import android.app.Activity;
import android.application.acs.AboutUs;
import android.application.acs.BuyProduct;
import android.application.acs.CalculationActivity;
import android.application.acs.ContactUs;
import android.application.acs.EmergencyCall;
import android.application.acs.Notification;
import android.application.acs.Product;
import android.application.acs.Promotion;
import android.application.acs.ShowMap;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pixilla.application.acs.R;

public class Template {

	/**
	 * กำหนดตัวแปร
	 */

	private Activity act = null;
	private RelativeLayout header = null; // ประกาศ ใช้เก็บ id relativelayout
											// ส่วน header
	private RelativeLayout center = null; // ประกาศ ใช้เก็บ id relativelayout
											// ส่วน center
	private RelativeLayout bottom = null; // ประกาศ ใช้เก็บ id relativelayout
											// ส่วน bottom
	private int page = 0;
	ListView listV;
	MyHorizontalScrollView scrollView; // ประกาศ ตัวแบ่ง layout
	/**
	 * menu and app are the two children handed to scrollView.initViews in that order, so menu is
	 * index 0 and app is index 1.
	 */
	View menu;
	View app;

	/**
	 * ฟังก์ชั่น hambergur menu เมื่อคลิกแสดงเมนู
	 */
	private class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
		/**
		 * Stays 0 until onGlobalLayout stores the info button's measured width; a getViewSize call
		 * before that sees 0 and leaves the menu at the full width w.
		 */
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
			Log.w("", "-------------------");
		}

		@Override
		public void onGlobalLayout() {
			btnWidth = btnSlide.getMeasuredWidth(); // คำนวณหาความกว้างของปุ่ม
			Log.w("", "btnWidth=" + btnWidth);
			System.out.println("btnWidth=" + btnWidth);
		}

		/**
		 * Child 0, the menu, is narrowed by the button width: w=480 and btnWidth=60 give
		 * dims[0]=420. Every other child keeps the full w and h.
		 */
		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			if (idx == 0) {
				dims[0] = w - btnWidth; // แสดง เมนู
			}
		}
	}

	boolean menuOut = false; // ไม่แสดง เมนู

	/**
	 * ฟังก์ชั่น hambergur menu สลับการแสดง/ซ่อนเมนู เมื่อคลิก
	 */
	private class ClickListenerForScrolling implements View.OnClickListener {

		HorizontalScrollView scrollView;
		View menu;

		/**
		 * Holds this listener's own record of the menu state. It starts false to match the initial
		 * scroll to app, and only clicks change it.
		 */
		boolean menuOut = false;

		public ClickListenerForScrolling(HorizontalScrollView scrollView,
				View menu) {
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			// The width is measured at click time rather than stored, so the hide target follows
			// the menu's current width.
			int menuWidth = menu.getMeasuredWidth(); // ความกว้างของเมนู

			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);

			if (!menuOut) {
				// Scroll to 0 to reveal menu
				int left = 0;
				scrollView.smoothScrollTo(left, 0);
			} else {
				// Scroll to menuWidth so menu isn't on screen.
				int left = menuWidth;
				scrollView.smoothScrollTo(left, 0);
			}
			// Flipped after each click, so successive clicks alternate between scrolling to 0
			// (menu shown) and scrolling to menuWidth (menu hidden).
			menuOut = !menuOut;
		}
	}

	/**
	 * page picks the highlighted bottom button, 1 to 4, and any other value highlights none.
	 * bg_cal is a drawable resource set as the background of view before view is placed in the
	 * center section.
	 */
	public Template(final Activity act, View view, final int page,
			final int bg_cal) {
		super();
		this.act = act;
		this.page = page;
		// This has to run first, because the lookups below for scroll, menu and app search the
		// layout it installs.
		act.setContentView(R.layout.template);

		scrollView = (MyHorizontalScrollView) act.findViewById(R.id.scroll);

		menu = act.findViewById(R.id.menu);
		app = act.findViewById(R.id.app);

		listV = (ListView) menu.findViewById(R.id.listview_menu);
		ItemAdapter item = new ItemAdapter();
		listV.setAdapter(item);

		final Context context = act;

		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {

				// position follows the order of ItemAdapter.title, so reordering the titles means
				// reordering these branches; a position above 4 does nothing.
				if (position == 0) {
					Intent intent = new Intent(context, EmergencyCall.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					context.startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent(context, Notification.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					context.startActivity(intent);
				} else if (position == 2) {
					Intent intent = new Intent(context, ShowMap.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					context.startActivity(intent);
				} else if (position == 3) {
					Intent intent = new Intent(context, AboutUs.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					context.startActivity(intent);
				} else if (position == 4) {
					Intent intent = new Intent(context, ContactUs.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					context.startActivity(intent);
				}

			}
		});

		view.setBackgroundResource(bg_cal);
		// The header is built after scrollView and menu are assigned above, because templateHeader
		// hands both to the click listener and to initViews.
		header = (RelativeLayout) app.findViewById(R.id.template_header); // ส่วน
																			// header
		center = (RelativeLayout) app.findViewById(R.id.template_center); // ส่วน
																			// center
		bottom = (RelativeLayout) app.findViewById(R.id.template_bottom); // ส่วน
																			// bottom
		header.addView(templateHeader()); // แสดงหน้าเมนูหลัก
		bottom.addView(templateBottom()); // แสดง bottom
		center.addView(view);
	}

	/**
	 * Feeds five fixed titles to the side-menu ListView. getItem and getItemId both return the row
	 * position itself.
	 */
	class ItemAdapter extends BaseAdapter {

		String[] title = { "เบอร์โทรฉุกเฉิน", "ตั้งเตือนประกันหมดอายุ",
				"ที่ตั้งสำนักงานสาขา", "เกี่ยวกับ Contoso", "ติดต่อเรา" };

		@Override
		public int getCount() {
			return title.length;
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
		public View getView(int position, View v, ViewGroup p) {

			View view = v;

			ContactsViewHolder viewHolder;

			// A recycled row already carries its holder in its tag, so the TextView lookup runs
			// once per inflated row and not on every bind.
			if (view == null) {

				LayoutInflater inflater = (LayoutInflater) act
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater
						.inflate(R.layout.item_template_menu, null, false);

				viewHolder = new ContactsViewHolder();
				viewHolder.text_header = (TextView) view
						.findViewById(R.id.text_header);

				view.setTag(viewHolder);
			} else
				viewHolder = (ContactsViewHolder) view.getTag();

			viewHolder.text_header.setText(title[position]);

			return view;
		}

		class ContactsViewHolder {
			TextView text_header;
		}

	}

	/**
	 * ฟังก์ชั่น templateHeader แสดงหน้าเมนูหลัก
	 */
	private View templateHeader() { // สามารถ return ค่าได้
		// Inflates the header into a new RelativeLayout and binds the info button to menu
		// toggling. It then starts the scroll view at index 1, so the app pane shows first, and
		// gives SizeCallbackForMenu the info button to measure.
		RelativeLayout view = new RelativeLayout(act); // ประการตัวแปร
		LayoutInflater inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // ประการตัวแปร
		inflater.inflate(R.layout.template_header, view);

		// Setup menu Buttons
		ImageView info = (ImageView) view.findViewById(R.id.main_info);

		ClickListenerForScrolling clickListener = new ClickListenerForScrolling(
				scrollView, menu);
		info.setOnClickListener(clickListener);

		// The order matters: SizeCallbackForMenu narrows index 0, so menu must stay first.
		View[] children = new View[] { menu, app };

		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx,
				new SizeCallbackForMenu(info));

		return view;
	}

	/**
	 * ฟังก์ชั่น templateBottom แสดง bottom
	 */
	private View templateBottom() {
		// Inflates the bottom bar at full width and wires its four buttons; page decides both the
		// highlighted image and which button ignores taps.
		RelativeLayout view = new RelativeLayout(act); // ประการตัวแปร
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // ประการตัวแปร
		inflater.inflate(R.layout.template_bottom, view);

		ImageView promotion = (ImageView) view.findViewById(R.id.promotion);
		ImageView product = (ImageView) view.findViewById(R.id.product);
		ImageView buy_product = (ImageView) view.findViewById(R.id.buy_product);
		ImageView calculate = (ImageView) view.findViewById(R.id.calculate);

		// Exactly one button gets its _h drawable: page 3, for example, gives buy_product_h and
		// leaves the other three normal. For any other page value, the images from the layout are
		// left unchanged.
		if (page == 1) {
			promotion.setImageResource(R.drawable.main_button_promotion_h);
			product.setImageResource(R.drawable.main_button_product);
			buy_product.setImageResource(R.drawable.main_button_buy_product);
			calculate.setImageResource(R.drawable.main_button_calculate);
		} else if (page == 2) {
			promotion.setImageResource(R.drawable.main_button_promotion);
			product.setImageResource(R.drawable.main_button_product_h);
			buy_product.setImageResource(R.drawable.main_button_buy_product);
			calculate.setImageResource(R.drawable.main_button_calculate);
		} else if (page == 3) {
			promotion.setImageResource(R.drawable.main_button_promotion);
			product.setImageResource(R.drawable.main_button_product);
			buy_product.setImageResource(R.drawable.main_button_buy_product_h);
			calculate.setImageResource(R.drawable.main_button_calculate);
		} else if (page == 4) {
			promotion.setImageResource(R.drawable.main_button_promotion);
			product.setImageResource(R.drawable.main_button_product);
			buy_product.setImageResource(R.drawable.main_button_buy_product);
			calculate.setImageResource(R.drawable.main_button_calculate_h);
		}

		// Each button skips navigation when it belongs to the current page, so tapping the
		// highlighted one does nothing.
		promotion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (page != 1) {
					Intent intent = new Intent(act, Promotion.class);
					// CLEAR_TOP closes the activities above an existing Promotion in its task
					// instead of stacking another copy; all four buttons use the same flag pair.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
				}
			}
		});

		product.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (page != 2) {
					Intent intent = new Intent(act, Product.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
				}
			}
		});

		buy_product.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (page != 3) {
					Intent intent = new Intent(act, BuyProduct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					// Unlike the promotion and product buttons, this one also finishes the current
					// activity after starting the next one.
					act.finish();
				}
			}
		});

		calculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (page != 4) {
					Intent intent = new Intent(act, CalculationActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					// CalculationActivity receives the data address in the url extra and an index
					// extra of 4.
					intent.putExtra("url",
							"https://www.insurer.example/acsimb/index.php/json/getinsurancerate_car");
					intent.putExtra("index", 4);
					act.startActivity(intent);
					act.finish();
				}
			}
		});

		return view;
	}
}
