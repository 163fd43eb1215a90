/*
 * Plain holder for one comment's fields as parsed by listComment.
 */
package com.allefen.officeworld;

public class CommentSocial {
	 String employeeName;	
	 String employeePicUrl;
	 String commentDate;	
	 String commentID;
	 String commentEmail;
	 String commentText;

	
}
