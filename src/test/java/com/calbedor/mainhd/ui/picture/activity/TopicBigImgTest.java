package com.calbedor.mainhd.ui.picture.activity;

import static com.calbedor.mainhd.AppTestSupport.*;
import static com.calbedor.mainhd.ui.club.ClubTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.club.activity.ClubDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An album link in a topic page opens the big images of that topic. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TopicBigImgTest {
	@Test
	public void albumLink() throws Exception {
		device();
		ClubDetailActivity forum = forum(tab(), 0);
		all(forum, 23).performItemClick(null, 21, 21);
		waitFor(() -> url(forum).contains("topicId=5001&"));
		// the main post's second picture, as the page links it
		Matcher album = Pattern.compile("<a href=\"(http://www\\.img\\.example/album/[^\"]+)\"><img").matcher(html(forum));
		album.find();
		album.find();
		assertEquals("http://www.img.example/album/club/t5001_2.png", album.group(1));
		tapLink(forum, album.group(1));
		Activity big = follow(forum);
		assertEquals(PictureBigImgActivity.class, big.getClass());
		assertEquals(3, big.getIntent().getIntExtra("from", 0));
		// the topic's 5 pictures (post and replies), the tapped one shown
		waitFor(() -> "2/5".equals(text(big, R.id.picture_index)));
		assertEquals(5, ((ListView) big.findViewById(R.id.small_picture_listview)).getAdapter().getCount());
	}
}
