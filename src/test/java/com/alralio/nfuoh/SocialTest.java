/*
 * Drives the social screens end to end under Robolectric against the shared server: the friends
 * circle, show pages, publishing a show, show details, friend lists, messages and favourites. Each
 * test logs a user in, then opens screens by clicking views, acts on rows and pop-ups, and checks
 * both the views and the rows now held in the server's store. The private helpers at the end wrap
 * clicks, waits and lookups; press and row advance the main looper so that answers and layout are
 * in place before anything is asserted. altered and pullAnswered swap a server route for one step
 * only and always restore the route they replaced.
 */
package com.alralio.nfuoh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alralio.nfuoh.activity.CollectionActivity;
import com.alralio.nfuoh.activity.GirlFriendsActivity;
import com.alralio.nfuoh.activity.GirlFriendsCircleActivity;
import com.alralio.nfuoh.activity.LRActivity;
import com.alralio.nfuoh.activity.MsgActivity;
import com.alralio.nfuoh.activity.OrderListActivity;
import com.alralio.nfuoh.activity.PersonalActivity;
import com.alralio.nfuoh.activity.PersonalDataActivity;
import com.alralio.nfuoh.activity.ProductDetailActivity;
import com.alralio.nfuoh.activity.ReleaseActivity;
import com.alralio.nfuoh.activity.ShowDetailsActivity;
import com.alralio.nfuoh.activity.ShowNailActivity;
import com.alralio.nfuoh.activity.StoreDetailActivity;
import com.alralio.nfuoh.dialog.FriendDialog;
import com.alralio.nfuoh.entity.Feed;
import com.alralio.nfuoh.server.StubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Friends circle, show pages, publishing, show details, friends, messages and favourites, against the stand-in. */
public class SocialTest extends AppTest {
	/** Ten older shows of user 2 and nine older read notices of user 1 (second pages), a bare show of user 5. */
	@BeforeClass
	public static void moreRows() throws Exception {
		// Show 99 is user 5's only show and has an empty comment list;
		// ownShowIsDeletedFromItsDetail deletes it.
		server.store.table("feeds").add(new JSONObject().put("feedId", 99).put("userId", 5).put("statement", "第一次晒")
				.put("images", "/upload/show/old.jpg").put("createTime", "2024-02-01 10:00:00").put("commentList", new JSONArray()));
		// Feed ids 101 to 110 are also among the shows that
		// favouriteShowsReloadFromPageOneAfterDetail collects.
		for (int i = 1; i <= 10; i++)
			server.store.table("feeds").add(new JSONObject().put("feedId", 100 + i).put("userId", 2)
					.put("statement", "旧秀" + i).put("images", "/upload/show/old.jpg")
					.put("createTime", "2024-01-" + (10 + i) + " 10:00:00").put("commentList", new JSONArray()));
		// These notices are already read, so user 1's unread count is unchanged. Together with the
		// seeded notices they bring the messages list to 13, ten of them on the first page.
		for (int i = 1; i <= 9; i++)
			server.store.table("notices").add(new JSONObject().put("noticeId", 100 + i).put("userId", 1)
					.put("noticeType", "订单处理").put("title", "旧消息" + i).put("state", "已读")
					.put("createTime", "2024-01-1" + i + " 10:00:00"));
	}

	@Test
	public void circleLikesCommentsRepliesAndOpensShowPage() throws Exception {
		// The circle of user 1 lists the shows of user 1 and of friend 2, ten to a page.
		GirlFriendsCircleActivity circle = open(personal(1), R.id.personal_circle_layout, GirlFriendsCircleActivity.class);
		ListView list = list(circle, R.id.girl_friends_circle_listview);
		assertEquals(10, list.getCount());
		// A pull with false fetches the next page; the tests use true to reload from the start.
		pull(circle, R.id.girl_friends_circle_listview, false);
		assertEquals(14, list.getCount()); // shows of user 1 and of the friend 2
		assertEquals(1, ((Feed) list.getAdapter().getItem(1)).getShares()); // show 3: 1 share, 2 comments
		shot(circle, "circle");
		// row 2 is the own show 2, with no likes: like, then unlike
		int praise = R.id.girl_friends_circle_listview_item_praise_image, count = R.id.girl_friends_circle_listview_item_thumb_up;
		// press waits for the server's answer, so the counter and the liker line are read after
		// the like has been stored.
		press(row(list, 2), praise);
		assertEquals("1", text(row(list, 2), count));
		assertEquals("美美", text(row(list, 2), R.id.girl_friends_circle_listview_item_dianzanliebiao));
		press(row(list, 2), praise);
		assertEquals("0", text(row(list, 2), count));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.girl_friends_circle_listview_item_dianzanliebiao).getVisibility());
		// A row bound afresh from the adapter's data must also hide the liker line, not only the
		// view that was clicked.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list) // bound anew
				.findViewById(R.id.girl_friends_circle_listview_item_dianzanliebiao).getVisibility());
		// comment on 2's show 6 (row 3) through the pop, reply to 2's comment on the own show 1 (row 0)
		row(list, 3).findViewById(R.id.girl_friends_circle_listview_item_comment).performClick();
		// The comment click opened a pop; popSubmit fills in the newest pop and sends it.
		popSubmit("好看");
		assertEquals("好看", text(row(comments(row(list, 3)), 0), R.id.comment_listivew_item_message));
		// Tapping the first comment under own show 1 opens the reply pop, addressed to that
		// comment's author.
		comments(row(list, 0)).performItemClick(row(comments(row(list, 0)), 0), 0, 0);
		popSubmit("周末见");
		assertEquals(3, comments(row(list, 0)).getCount());
		// The newest notice is the one created by the reply, and it goes to user 2, the author of
		// the replied comment.
		JSONObject notice = server.store.table("notices").get(server.store.table("notices").size() - 1);
		assertEquals(2, notice.getLong("userId"));
		assertEquals("回复评论", notice.getString("noticeType"));
		// a long press deletes the own comment on show 6
		deleteComment(comments(row(list, 3)), 0);
		assertEquals(0, comments(row(list, 3)).getCount());
		// The deletion also reaches the server: show 6 keeps no comments in the store.
		assertEquals(0, server.store.find("feeds", "feedId", 6).getJSONArray("commentList").length());
		// the avatar opens that user's show page
		ShowNailActivity page = open(row(list, 3), R.id.girl_friends_circle_listview_item_image, circle, ShowNailActivity.class);
		assertEquals("晓晓", text(page, R.id.show_nail_name));
	}

	@Test
	public void loggedOutCollectInCircleAsksForLogin() throws Exception {
		// The circle is started directly, with no personal(...) login. Collecting a show then
		// starts LRActivity instead of collecting, and the circle finishes.
		GirlFriendsCircleActivity circle = start(GirlFriendsCircleActivity.class, new Intent());
		row(list(circle, R.id.girl_friends_circle_listview), 0)
				.findViewById(R.id.girl_friends_circle_listview_item_collect_image).performClick();
		started(circle, LRActivity.class);
		assertTrue(circle.isFinishing());
	}

	@Test
	public void circleDeletesTheTappedShowsAndTakesLikesWithoutLiker() throws Exception {
		// Two new shows of user 1 take the next free feed ids and a creation time later than every
		// seeded show, so they head the circle as rows 0 and 1.
		for (int i = 1; i <= 2; i++)
			server.store.table("feeds").add(new JSONObject().put("feedId", server.store.nextId("feeds", "feedId")).put("userId", 1)
					.put("statement", "删" + i).put("images", "/upload/show/old.jpg").put("createTime", "2099-01-0" + i + " 10:00:00")
					.put("commentList", new JSONArray()));
		GirlFriendsCircleActivity circle = open(personal(1), R.id.personal_circle_layout, GirlFriendsCircleActivity.class);
		ListView list = list(circle, R.id.girl_friends_circle_listview);
		int delete = R.id.girl_friends_circle_listview_item_delete, praise = R.id.girl_friends_circle_listview_item_praise_image;
		// Both delete clicks go out before either answer is handled. Nothing has been removed yet,
		// so child 1 is still the second new show.
		row(list, 0).findViewById(delete).performClick();
		list.getChildAt(1).findViewById(delete).performClick(); // before the first delete is answered
		settle();
		// Both new shows are gone from the first page of ten, and row 0 is show 1 again.
		assertEquals(8, list.getCount());
		String show1 = "樱花粉渐变配开花睫毛，一次做齐好开心～";
		assertEquals(show1, text(row(list, 0), R.id.girl_friends_circle_listview_item_content));
		// the server names no liker of a like (no creator): like, comment, delete it, unlike own show 2, reload
		altered(SocialTest::nameless, () -> {
			press(row(list, 2), praise);
			row(list, 2).findViewById(R.id.girl_friends_circle_listview_item_comment).performClick();
			popSubmit("好看");
			assertEquals("好看", text(row(comments(row(list, 2)), 0), R.id.comment_listivew_item_message));
			deleteComment(comments(row(list, 2)), 0);
			press(row(list, 2), praise);
			pull(circle, R.id.girl_friends_circle_listview, true);
			// While those replies are altered, user 1's show page and show 1's detail still load.
			assertEquals(2, list(start(ShowNailActivity.class, new Intent().putExtra("userId", 1L)), R.id.show_listview).getCount());
			assertEquals(show1, text(start(ShowDetailsActivity.class, new Intent().putExtra("feedId", 1L)), R.id.show_details_message));
		}, "/mobile/comment/feed", "/mobile/comment/delete-comment", "/mobile/comment/delete-praises", "/mobile/show/query",
				"/mobile/show/open");
		// After the reload the circle is back to a first page of ten, and show 2 has neither the
		// like nor the comment left.
		assertEquals(10, list.getCount());
		assertEquals("0", text(row(list, 2), R.id.girl_friends_circle_listview_item_thumb_up));
		assertEquals(0, comments(row(list, 2)).getCount());
	}

	@Test
	public void showPagesOpenDetailsAndFriends() throws Exception {
		PersonalActivity personal = personal(1);
		ShowNailActivity own = open(personal, R.id.personal_show_layout, ShowNailActivity.class);
		shot(own, "show_own");
		// On the own show page the release button is shown and the friends button is hidden.
		assertEquals(View.VISIBLE, own.findViewById(R.id.show_nail_release).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.show_nail_friend).getVisibility());
		assertEquals(2, list(own, R.id.show_listview).getCount());
		tap(list(own, R.id.show_listview), 0);
		// Tapping row 0 starts ShowDetailsActivity for show 1.
		assertEquals(1, next(own, ShowDetailsActivity.class).getIntent().getLongExtra("feedId", 0));
		// another user's page, from a row of the own friends (the row under its swipe menu)
		GirlFriendsActivity friends = open(personal, R.id.personal_friend_layout, GirlFriendsActivity.class);
		((ViewGroup) row(list(friends, R.id.gril_friends_listview), 0)).getChildAt(0).performClick();
		// Child 1 of the same row holds the swipe menu's buttons;
		// friendsAddedRequestReachesOtherAndSwipeDeletes clicks its delete button.
		ShowNailActivity other = next(friends, ShowNailActivity.class);
		assertEquals(View.GONE, other.findViewById(R.id.show_nail_release).getVisibility());
		assertEquals(10, list(other, R.id.show_listview).getCount());
		assertEquals(1, ((Feed) list(other, R.id.show_listview).getAdapter().getItem(0)).getShares()); // show 3
		// The next page adds user 2's older shows.
		pull(other, R.id.show_listview, false);
		assertEquals(12, list(other, R.id.show_listview).getCount());
		GirlFriendsActivity hers = open(other, R.id.show_nail_friend, GirlFriendsActivity.class);
		shot(hers, "friends_of_2");
		ListView rows = list(hers, R.id.gril_friends_listview);
		int button = R.id.gril_friends_listview_item_submit;
		// On user 2's friend list the viewer's own row comes first, and its button reads 自己
		// instead of offering an action.
		assertEquals("自己", text(row(rows, 0), button));
		// follow 4 (a friend request), then take it back; each time the row's view shows the own row before the answer
		ListAdapter adapter = rows.getAdapter();
		// A single view is bound to row 1 and clicked, then rebound to the own row 0 before the
		// answer arrives. The answer must update row 1's data, not whatever row the view shows by
		// then.
		View view = adapter.getView(1, null, rows);
		view.findViewById(button).performClick();
		adapter.getView(0, view, rows);
		settle();
		assertEquals("自己", text(view, button));
		// The reused view keeps the own row's label, while the real row 1 now offers 取消.
		assertEquals("取消", text(row(rows, 1), button));
		// requests counts friend-request notices from user 1 to user 4 in the server's store.
		assertEquals(1, requests(1, 4));
		// The same reuse again, this time clicking 取消, withdraws the request.
		adapter.getView(1, view, rows).findViewById(button).performClick();
		adapter.getView(0, view, rows);
		settle();
		assertEquals("自己", text(view, button));
		assertEquals("关注", text(row(rows, 1), button));
		assertEquals(0, requests(1, 4));
	}

	@Test
	public void publishWithPictureAndOrderReloadsShowPage() throws Exception {
		ShowNailActivity page = open(personal(4), R.id.personal_show_layout, ShowNailActivity.class);
		ReleaseActivity release = open(page, R.id.show_nail_release, ReleaseActivity.class);
		press(release, R.id.release_submit);
		// Submitting before a picture is chosen is refused with this toast.
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.release_content)).setText("新做的猫眼");
		AbsListView grid = release.findViewById(R.id.release_gridview);
		// Grid cell 0 starts a chooser intent rather than one of the app's screens.
		grid.performItemClick(row(grid, 0), 0, 0);
		Intent picker = started(release, null);
		assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// A 40 by 40 PNG is registered as the content at the picked URI, so the app reads real
		// image bytes when the chooser result arrives.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.MAGENTA);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		// Delivering the chooser result adds the picture, taking the grid from 1 cell to 2.
		shadowOf(release).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
		settle();
		assertEquals(2, grid.getAdapter().getCount());
		// Choosing an order in the order list returns it to the release screen, whose button then
		// shows the order number.
		OrderListActivity orders = open(release, R.id.release_check_order, OrderListActivity.class);
		press(row(list(orders, R.id.order_list_listview), 0), R.id.order_listview_item_release);
		returnTo(release, orders);
		assertEquals("已关联订单：202410160016", text(release, R.id.release_check_order));
		shot(release, "release");
		press(release, R.id.release_submit);
		// After the release screen returns, the show page lists the new show first.
		returnTo(page, release);
		shot(page, "show_after_release");
		assertTrue(texts(row(list(page, R.id.show_listview), 0)).contains("新做的猫眼"));
		// The newest feed row is the one just published; it links order 16 and names the uploaded
		// image path.
		JSONObject feed = server.store.table("feeds").get(server.store.table("feeds").size() - 1);
		assertEquals(16, feed.getLong("orderId"));
		String bytes = server.store.find("pictures", "path", feed.getString("images")).getString("bytes");
		// The store keeps the picture in Base64, and it decodes to as many bytes as the PNG has.
		assertEquals(png.size(), Base64.getDecoder().decode(bytes).length);
	}

	@Test
	public void detailLikesCommentsRepliesAndCollects() throws Exception {
		login(1);
		ShowNailActivity page = start(ShowNailActivity.class, new Intent().putExtra("userId", 2L).putExtra("userName", "晓晓"));
		// The log is cleared after the page has loaded, so only requests made from the detail
		// onwards are counted.
		ShadowLog.clear();
		tap(list(page, R.id.show_listview), 0);
		ShowDetailsActivity detail = next(page, ShowDetailsActivity.class);
		shot(detail, "show_detail");
		CheckBox collect = detail.findViewById(R.id.show_details_collect), like = detail.findViewById(R.id.show_details_thumb_up);
		// show 3 is collected and liked by user 1: opening it sends no collect, and the counts are the server's
		assertTrue(collect.isChecked() && like.isChecked());
		assertEquals("1", collect.getText().toString());
		assertEquals(0, collects());
		assertEquals(0, ShadowLog.getLogs().stream().filter(l -> l.msg.contains("/mobile/comment/feed?")).count()); // nor a like
		assertEquals("2", like.getText().toString());
		assertEquals("点赞：美美,阿琳", text(detail, R.id.show_details_dianzan));
		assertEquals(4, ((AbsListView) detail.findViewById(R.id.show_details_gridview)).getCount()); // 3 pictures, 1 ordered work
		// Unliking drops the count from 2 to 1 and removes user 1 from the liker line; liking
		// again restores 2.
		press(detail, R.id.show_details_thumb_up);
		assertEquals("1", like.getText().toString());
		assertEquals("点赞：阿琳", text(detail, R.id.show_details_dianzan));
		press(detail, R.id.show_details_thumb_up);
		assertEquals("2", like.getText().toString());
		// Uncollecting then collecting again changes the server's favourites for user 1 and show
		// 3. Only the re-collect is logged on the collect route, so exactly one request is
		// counted.
		press(detail, R.id.show_details_collect);
		assertEquals("0", collect.getText().toString());
		assertEquals(0, favourites(1, 3));
		press(detail, R.id.show_details_collect);
		assertEquals("1", collect.getText().toString());
		assertEquals(1, favourites(1, 3));
		assertEquals(1, collects());
		// comment through the pop and the line below, reply to 2, delete the own comment
		detail.findViewById(R.id.show_details_comment).performClick();
		popSubmit("真好看");
		((EditText) detail.findViewById(R.id.show_details_content)).setText("在哪家做的");
		press(detail, R.id.show_details_send);
		ListView comments = detail.findViewById(R.id.show_details_listview);
		// The two comments show 3 already had, plus the two just sent, make four rows.
		assertEquals(4, comments.getCount());
		comments.performItemClick(row(comments, 1), 1, 0); // 2's "谢谢，下次一起去"
		popSubmit("好呀");
		// The reply is added last, at row 4, and names the author it answers.
		assertEquals("好呀", text(row(comments, 4), R.id.comment_listivew_item_message));
		assertEquals("晓晓", text(row(comments, 4), R.id.comment_listivew_item_friend));
		// The reply made five rows; deleting the own pop comment at row 2 leaves four, and its
		// text is gone from the whole screen.
		deleteComment(comments, 2);
		assertEquals(4, comments.getCount());
		assertFalse(texts(detail.getWindow().getDecorView()).contains("真好看"));
		press(detail, R.id.btn_back);
		// Back finishes the detail with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	@Test
	public void ownShowIsDeletedFromItsDetail() throws Exception {
		ShowNailActivity page = open(personal(5), R.id.personal_show_layout, ShowNailActivity.class);
		tap(list(page, R.id.show_listview), 0);
		ShowDetailsActivity detail = next(page, ShowDetailsActivity.class);
		// the only comment, deleted, leaves no row
		((EditText) detail.findViewById(R.id.show_details_content)).setText("技师是哪位");
		// Show 99 starts without comments, so the comment sent is the only row.
		press(detail, R.id.show_details_send);
		ListView comments = detail.findViewById(R.id.show_details_listview);
		assertEquals(1, comments.getCount());
		deleteComment(comments, 0);
		assertEquals(0, comments.getCount());
		// Deleting the show finishes the detail. After returning, user 5's page is empty and feed
		// 99 is gone from the store.
		press(detail, R.id.show_details_delete);
		assertTrue(detail.isFinishing());
		returnTo(page, detail);
		assertEquals(0, list(page, R.id.show_listview).getCount());
		assertEquals(null, server.store.find("feeds", "feedId", 99));
	}

	@Test
	public void showScreensCloseTheirLoadingOnRefusalsAndShowsWithoutContent() throws Exception {
		// noContent removes content from the first element of a page reply, or from the reply
		// itself when that reply is a single show.
		Edit noContent = d -> (((JSONObject) d).has("elements") ? first(d) : (JSONObject) d).remove("content");
		login(1);
		GirlFriendsCircleActivity circle = start(GirlFriendsCircleActivity.class, new Intent());
		ShowNailActivity page = start(ShowNailActivity.class, new Intent().putExtra("userId", 2L).putExtra("userName", "晓晓"));
		// Both list screens face the same failures, one refused query and then a reload while
		// offline, and neither may be left refreshing.
		for (Activity screen : new Activity[] { circle, page }) {
			int id = screen == circle ? R.id.girl_friends_circle_listview : R.id.show_listview;
			refused("/mobile/show/query", 1, () -> quietly(() -> pull(screen, id, false)));
			assertFalse(refreshing(screen.findViewById(id)));
			offline(() -> pull(screen, id, true));
			assertFalse(loading() || refreshing(screen.findViewById(id)));
		}
		// A page whose first show has no content keeps all its shows, that one without text.
		altered(noContent, () -> {
			ListView shows = list(start(GirlFriendsCircleActivity.class, new Intent()), R.id.girl_friends_circle_listview);
			assertEquals(10, shows.getCount());
			assertEquals("", text(row(shows, 0), R.id.girl_friends_circle_listview_item_content));
			assertEquals(10, list(start(ShowNailActivity.class, page.getIntent()), R.id.show_listview).getCount());
		}, "/mobile/show/query");
		assertFalse(loading());
		// An empty reply to the reload ends both loading and refreshing and shows 加载失败.
		noData("/mobile/show/query", () -> pull(page, R.id.show_listview, true));
		assertFalse(loading() || refreshing(page.findViewById(R.id.show_listview)));
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		// Toasts are reset after each check so that the next assertion reads only its own toast.
		ShadowToast.reset();
		Intent show = new Intent().putExtra("feedId", 3L);
		// A show detail without content still shows its author and raises no toast.
		altered(noContent, () -> assertEquals("晓晓", text(start(ShowDetailsActivity.class, show), R.id.show_details_name)), "/mobile/show/open");
		assertFalse(loading());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// The show detail, and then the friends list, report 加载失败 and stop loading on an empty
		// reply, when offline and on a refusal alike.
		noData("/mobile/show/open", () -> start(ShowDetailsActivity.class, show));
		assertFalse(loading());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		offline(() -> start(ShowDetailsActivity.class, show));
		assertFalse(loading());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		refused("/mobile/show/open", 1, () -> start(ShowDetailsActivity.class, show));
		assertFalse(loading());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		refused("/mobile/user/follow/friends", 1, () -> start(GirlFriendsActivity.class, new Intent()));
		assertFalse(loading());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		offline(() -> start(GirlFriendsActivity.class, new Intent()));
		assertFalse(loading());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void friendsAddedRequestReachesOtherAndSwipeDeletes() throws Exception {
		GirlFriendsActivity friends = open(personal(1), R.id.personal_friend_layout, GirlFriendsActivity.class);
		shot(friends, "friends");
		assertEquals("晓晓", text(row(list(friends, R.id.gril_friends_listview), 0), R.id.gril_friends_listview_item_name));
		// A phone of no user fails with 添加失败; a registered user's phone sends a request that waits
		// for the other side to agree.
		addFriend(friends, "13900000000");
		assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
		addFriend(friends, "13800000005");
		assertEquals("等待对方同意！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, requests(1, 5));
		// user 5 finds the request among the messages; it opens the profile that answers it
		PersonalActivity personal = personal(5);
		// User 5 now has one unread message: the request.
		assertEquals("1", text(personal, R.id.personal_msg_number));
		MsgActivity messages = open(personal, R.id.personal_message_layout, MsgActivity.class);
		tap(list(messages, R.id.msg_listview), 0);
		// Tapping the request starts PersonalDataActivity with applicanId set to the sender and
		// stype 1.
		Intent answer = started(messages, PersonalDataActivity.class);
		assertEquals(1, answer.getLongExtra("applicanId", 0));
		assertEquals(1, answer.getIntExtra("stype", 0));
		// user 5 swipes the friend 3 away
		server.store.table("friends").add(new JSONObject().put("userId", 5).put("friendId", 3));
		server.store.table("friends").add(new JSONObject().put("userId", 3).put("friendId", 5));
		friends = open(personal, R.id.personal_friend_layout, GirlFriendsActivity.class);
		ListView rows = list(friends, R.id.gril_friends_listview);
		View row = row(rows, 0);
		// After the swipe, child 1 of the row holds the menu, and the first child of that menu is
		// the delete button.
		swipe(rows, row);
		shot(friends, "friend_swiped");
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		settle();
		assertEquals(0, rows.getCount());
		// The server keeps no friend rows of user 5 afterwards.
		assertTrue(server.store.where("friends", f -> f.optLong("userId") == 5).isEmpty());
	}

	@Test
	public void messagesPageReadDeleteClearAndCountFollows() throws Exception {
		PersonalActivity personal = personal(1);
		// User 1 starts with three unread notices.
		assertEquals("3", text(personal, R.id.personal_msg_number));
		MsgActivity messages = open(personal, R.id.personal_message_layout, MsgActivity.class);
		ListView list = list(messages, R.id.msg_listview);
		assertEquals(10, list.getCount());
		pull(messages, R.id.msg_listview, false);
		assertEquals(13, list.getCount());
		shot(messages, "messages");
		assertEquals("未读", text(row(list, 0), R.id.msg_listview_item_state));
		tap(list, 2); // 发表评论
		settle();
		started(messages, GirlFriendsCircleActivity.class);
		// Opening one notice marks every unread notice of user 1 as read on the server, so row 0
		// also shows 已读.
		assertEquals("已读", text(row(list, 0), R.id.msg_listview_item_state));
		assertEquals(0, server.store.where("notices", n -> n.optLong("userId") == 1 && n.optString("state").equals("未读")).size());
		press(row(list, 1), R.id.msg_listview_item_delete); // 订单处理
		assertEquals(9, list.getCount());
		// Notice 4 is gone from the store as well as from the list.
		assertEquals(null, server.store.find("notices", "noticeId", 4));
		// Clearing asks for confirmation in an AlertDialog, and its positive button empties the
		// list.
		messages.findViewById(R.id.msg_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(0, list.getCount());
		press(messages, R.id.msg_back);
		returnTo(personal, messages);
		// Back on the personal screen, the unread badge is hidden because nothing is unread any
		// more.
		assertEquals(View.GONE, personal.findViewById(R.id.personal_msg_number).getVisibility());
	}

	@Test
	public void messagesDeletedOneAfterAnotherGoAndFailedLoadsStopLoading() throws Exception {
		// Three read notices of user 3, dated later than the seeded ones, so 203 is row 0 and 202
		// is row 1.
		for (int i = 1; i <= 3; i++)
			server.store.table("notices").add(new JSONObject().put("noticeId", 200 + i).put("userId", 3).put("noticeType", "订单处理")
					.put("title", "新消息" + i).put("state", "已读").put("createTime", "2099-01-0" + i + " 10:00:00"));
		login(3);
		MsgActivity messages = start(MsgActivity.class, new Intent());
		ListView list = list(messages, R.id.msg_listview);
		// Both row views are captured before either delete, so the second click hits the second
		// notice's row however the list changes after the first answer.
		View newest = row(list, 0), next = row(list, 1);
		newest.findViewById(R.id.msg_listview_item_delete).performClick();
		Thread.sleep(500); // its answer waits in the main looper while the next row is deleted
		next.findViewById(R.id.msg_listview_item_delete).performClick();
		settle();
		assertEquals("新消息1", text(row(list, 0), R.id.msg_listview_item_title));
		assertTrue(server.store.find("notices", "noticeId", 202) == null && server.store.find("notices", "noticeId", 203) == null);
		// A refusal, and then a reply holding only lastPageNumber with no elements, must each end
		// the refresh.
		pullAnswered(messages, r -> {
			throw new StubServer.Refusal("服务器繁忙");
		});
		pullAnswered(messages, r -> new JSONObject().put("lastPageNumber", 1));
		offline(() -> pull(messages, R.id.msg_listview, true));
		assertFalse(loading() || refreshing(messages.findViewById(R.id.msg_listview)));
	}

	@Test
	public void favouritesTabsOpenTheirDetails() throws Exception {
		CollectionActivity favourites = open(personal(1), R.id.personal_ll_collect, CollectionActivity.class);
		shot(favourites, "favourites_works");
		// User 1's favourite works grid holds two items, and the first one opens product 3.
		assertEquals(2, list(favourites, R.id.fragment_follow_gridview).getCount());
		tap(list(favourites, R.id.fragment_follow_gridview), 0);
		assertEquals(3, started(favourites, ProductDetailActivity.class).getLongExtra("productId", 0));
		// Each tab lists its own kind of favourite, and a tap opens the matching detail with that
		// object's id.
		press(favourites, R.id.collection_store_radio);
		shot(favourites, "favourites_stores");
		assertEquals(1, list(favourites, R.id.fragment_follow_store_view_listview).getCount());
		tap(list(favourites, R.id.fragment_follow_store_view_listview), 0);
		assertEquals(1, started(favourites, StoreDetailActivity.class).getLongExtra("shopId", 0));
		press(favourites, R.id.collection_feed_radio);
		assertEquals(1, list(favourites, R.id.fragment_show_follow_gridview).getCount());
		tap(list(favourites, R.id.fragment_show_follow_gridview), 0);
		assertEquals(3, started(favourites, ShowDetailsActivity.class).getLongExtra("feedId", 0));
		press(favourites, R.id.collection_product_radio);
		shot(favourites, "favourites_back_to_works");
		ViewGroup tabs = favourites.findViewById(R.id.collection_framelayout_contect);
		assertNotNull(tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.fragment_follow_gridview)); // on top
	}

	@Test
	public void favouriteShowsReloadFromPageOneAfterDetail() throws Exception {
		for (long feedId : new long[] { 3, 4, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110 })
			server.store.table("favorites").add(new JSONObject().put("favoritesId", server.store.nextId("favorites", "favoritesId"))
					.put("userId", 3).put("type", "feed").put("objectId", feedId));
		CollectionActivity favourites = open(personal(3), R.id.personal_ll_collect, CollectionActivity.class);
		press(favourites, R.id.collection_feed_radio);
		AbsListView grid = list(favourites, R.id.fragment_show_follow_gridview);
		pull(favourites, R.id.fragment_show_follow_gridview, false);
		// The grid lists favourites with the last collected first, so after both pages the twelfth
		// cell is show 3, the first one collected.
		assertEquals(12, grid.getCount());
		tap(grid, 11);
		ShowDetailsActivity detail = next(favourites, ShowDetailsActivity.class);
		assertEquals(3, detail.getIntent().getLongExtra("feedId", 0));
		press(detail, R.id.show_details_collect); // un-collect
		press(detail, R.id.btn_back);
		returnTo(favourites, detail);
		assertEquals(10, grid.getCount()); // page 1 anew
		pull(favourites, R.id.fragment_show_follow_gridview, false);
		// The next page now adds one cell, since 11 favourites remain.
		assertEquals(11, grid.getCount());
	}

	/** A pull down on the messages page while the stand-in answers the list with the route: no load stays running. */
	private static void pullAnswered(MsgActivity messages, StubServer.Route route) throws Exception {
		// server.on returns the route it replaces; the finally block puts that route back even
		// when the pull fails.
		StubServer.Route served = server.on("/mobile/notice/list", route);
		try {
			pull(messages, R.id.msg_listview, true);
		} finally {
			server.on("/mobile/notice/list", served);
		}
		assertFalse(loading());
		assertFalse(refreshing(messages.findViewById(R.id.msg_listview)));
	}

	@Test
	public void favouritesOpenTheTappedWorkAndTakeOddReplies() throws Exception {
		for (int i = 0; i < 14; i++) // works 1 to 12, store 1, show 4 of user 5
			server.store.table("favorites").add(new JSONObject().put("favoritesId", server.store.nextId("favorites", "favoritesId"))
					.put("userId", 5).put("type", i < 12 ? "product" : i == 12 ? "shop" : "feed").put("objectId", i < 12 ? i + 1 : i == 12 ? 1 : 4));
		CollectionActivity favourites = open(personal(5), R.id.personal_ll_collect, CollectionActivity.class);
		AbsListView works = list(favourites, R.id.fragment_follow_gridview);
		pull(favourites, R.id.fragment_follow_gridview, false);
		assertEquals(12, works.getCount());
		// The click passes a null view, so the grid must find the item by position alone; cell 0
		// is work 12, the last one collected.
		works.performItemClick(null, 0, 0);
		assertEquals(12, started(favourites, ProductDetailActivity.class).getLongExtra("productId", 0));
		String path = "/mobile/favorites/query";
		// Each altered reply strips one part from the first favourite: its product, its store's
		// projects, its whole store, or its show's content. The lists must still stop loading and
		// show the rows they can.
		altered(d -> first(d).remove("product"), () -> pull(favourites, R.id.fragment_follow_gridview, true), path);
		assertFalse(loading() || refreshing(favourites.findViewById(R.id.fragment_follow_gridview)));
		int stores = R.id.fragment_follow_store_view_listview, shows = R.id.fragment_show_follow_gridview;
		altered(d -> first(d).optJSONObject("server").remove("projects"), () -> press(favourites, R.id.collection_store_radio), path);
		// A store whose projects are missing is still listed.
		assertEquals(1, list(favourites, stores).getCount());
		altered(d -> first(d).remove("server"), () -> pull(favourites, stores, true), path);
		assertFalse(loading() || refreshing(favourites.findViewById(stores)));
		altered(d -> first(d).optJSONObject("feed").remove("content"), () -> press(favourites, R.id.collection_feed_radio), path);
		assertEquals(1, list(favourites, shows).getCount()); // the show without content is listed
		assertFalse(loading() || refreshing(favourites.findViewById(shows)));
	}

	/**
	 * Logs in as the user and starts their personal screen, passing the same id as applicanId.
	 */
	private static PersonalActivity personal(long userId) throws Exception {
		login(userId);
		return start(PersonalActivity.class, new Intent().putExtra("applicanId", userId));
	}

	/** The screen that a click on the view with the id starts. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		// Clicks within the screen's whole view tree. The other overload lets a row act as the
		// root while the started screen is still looked up from the activity that starts it.
		return open(from.getWindow().getDecorView(), id, from, screen);
	}

	private static <T extends Activity> T open(View root, int id, Activity from, Class<T> screen) {
		root.findViewById(id).performClick();
		return next(from, screen);
	}

	/** Clicks the view with the id and waits for the server's answers. */
	private static void press(Object root, int id) {
		(root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id)).performClick();
		// root may be a screen or a view, because pops and rows are searched without an activity;
		// settle then lets the answer be handled before the caller asserts.
		settle();
	}

	private static String text(Object root, int id) {
		View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** The row shown at the position, after the list is laid out. */
	private static View row(AbsListView list, int position) {
		// Idles before and after setSelection so that the list has laid out its children. The row
		// is the child at its offset from the first visible position, and getChildAt gives null if
		// that offset has no child.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A tap on the row; rows hand it to their screen through a handler message. */
	private static void tap(AbsListView list, int position) {
		row(list, position).performClick();
		// Idling the main looper delivers that handler message before the caller checks what was
		// started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The comments under a row of the circle. */
	private static ListView comments(View circleRow) {
		return circleRow.findViewById(R.id.girl_friends_circle_listview_item_listview);
	}

	private static View latestPop() {
		// Pops are PopupWindows rather than dialogs, so they are found through the application's
		// shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Writes the text into the open comment or reply pop and sends it. */
	private static void popSubmit(String text) {
		((EditText) latestPop().findViewById(R.id.pop_comment_content)).setText(text);
		// The pop is looked up again, and press waits for the server's answer to the submit.
		press(latestPop(), R.id.pop_comment_submit);
	}

	/** A long press on the comment, then its delete pop. */
	private static void deleteComment(ListView comments, int position) {
		// Calls the list's long-click listener directly with the laid-out row, then presses delete
		// in the pop that it opens.
		comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, position), position, 0);
		press(latestPop(), R.id.ll_comment_delete);
	}

	interface Edit {
		/**
		 * Receives the reply object before it is returned, so an edit must change that object in
		 * place rather than replace it.
		 */
		void on(Object data) throws Exception;
	}

	private static void quietly(Step step) {
		try {
			// Rethrows any checked exception as an AssertionError, so a step can run where checked
			// exceptions cannot pass.
			step.run();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the step while the stand-in's replies on the paths go through the edit (each a reply the server could give). */
	private static void altered(Edit edit, Step step, String... paths) throws Exception {
		// served keeps each path's current route. The wrapping route calls it, edits the object it
		// returned and returns that same object.
		StubServer.Route[] served = new StubServer.Route[paths.length];
		for (int i = 0; i < paths.length; i++) {
			// n is a copy made for each pass, because the lambda can only capture an effectively
			// final variable, not the loop's i.
			int n = i;
			served[i] = server.on(paths[i], r -> {
				Object data = served[n].handle(r);
				edit.on(data);
				return data;
			});
		}
		try {
			step.run();
		} finally {
			// Restores the original routes even if the step fails.
			for (int i = 0; i < paths.length; i++) server.on(paths[i], served[i]);
		}
	}

	/** The first row of a page. */
	private static JSONObject first(Object page) {
		// Expects a page reply with an elements array, and gives null when that array is empty.
		return ((JSONObject) page).optJSONArray("elements").optJSONObject(0);
	}

	/** The reply with no liker named (no creator) for its likes. */
	private static void nameless(Object data) {
		// Walks the whole reply through arrays and objects and removes creator from every entry
		// whose commentType is 点赞, at any depth.
		if (data instanceof JSONArray)
			for (int i = 0; i < ((JSONArray) data).length(); i++) nameless(((JSONArray) data).opt(i));
		if (!(data instanceof JSONObject)) return;
		if (((JSONObject) data).optString("commentType").equals("点赞")) ((JSONObject) data).remove("creator");
		for (Iterator<String> keys = ((JSONObject) data).keys(); keys.hasNext();) nameless(((JSONObject) data).opt(keys.next()));
	}

	private static void addFriend(Activity friends, String phone) {
		friends.findViewById(R.id.gril_friends_add).performClick();
		// The add button shows a FriendDialog; after the phone is typed, its mSubmit is clicked
		// directly and settle waits for the answer.
		FriendDialog dialog = (FriendDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_friend_telphone)).setText(phone);
		dialog.mSubmit.performClick();
		settle();
	}

	/** A finger swiping the row to the left. */
	private static void swipe(View list, View row) {
		// Presses near the right edge at the row's vertical middle, moves 150 then 400 pixels left
		// over 100 ms, and lifts. Every event carries the same down time t, as one gesture needs.
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 20;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 400, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - 400, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the screen (any when null) that the last action started, not brought up. */
	private static Intent started(Activity from, Class<?> screen) {
		// Idles first so that a start posted through a handler is recorded. getNextStartedActivity
		// also takes that intent off the queue, so the next call sees the next start.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (screen != null) assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int requests(long from, long to) {
		// Counts friend-request notices addressed to the user to whose sender is the user from.
		return server.store.where("notices", n -> n.optString("noticeType").equals("好友请求") && n.optLong("userId") == to
				&& n.optJSONObject("sender").optLong("userId") == from).size();
	}

	private static int favourites(long userId, long feedId) {
		return server.store.where("favorites", f -> f.optLong("userId") == userId && f.optString("type").equals("feed")
				&& f.optLong("objectId") == feedId).size();
	}

	/** The collect requests the app has sent since the log was cleared (RequestMethondUtils logs each). */
	private static long collects() {
		// Counts log lines, so the result depends on when ShadowLog was last cleared, as in
		// detailLikesCommentsRepliesAndCollects.
		return ShadowLog.getLogs().stream().filter(l -> l.msg.contains("/mobile/favorites/feed/collect")).count();
	}
}
