package com.calbedor.mainhd.ui.article.Interface;

/**
 * 
 * 回复某一楼层监听
 * 
 */
public interface IReplyListener {

	/**
	 * 
	 * @param replyContent
	 *            回复内容
	 * @param replyId
	 *            回复楼层号容
	 */
	public void Reply(String replyContent, String replyId);
}
