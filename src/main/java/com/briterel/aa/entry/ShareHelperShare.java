/*
 * Share statistics record for one user, with every value, counts and days included, kept as a
 * string.
 */
package com.briterel.aa.entry;

public class ShareHelperShare {

	public String id;
	public String shareCount;
	public String sharingDays;
	public String createTime;
	public String createBy;
	public String updateBy;
	public String updateTime;
	public String userId;
	public String delFlag;
	public String shareWeek;

}
