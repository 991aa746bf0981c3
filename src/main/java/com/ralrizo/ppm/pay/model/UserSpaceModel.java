/*
 * Holds a user's space usage and membership details and formats them for display. getMemberTypeStr
 * maps the memberType code to a string resource. The two space-unit methods turn byte counts into
 * size text through ConvertUtils, after first raising negative counts to 0 in the fields
 * themselves.
 */
package com.ralrizo.ppm.pay.model;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.ralrizo.ppm.R;

import java.io.Serializable;

public class UserSpaceModel implements Serializable {

    /**
     * 个人ID
     */

    private String userId;
    /**
     * 个人空间总容量
     */
    private long personalSpace;

    /**
     * 个人空间使用容量
     */
    private long occupySpace;

    private int parseCount;

    /**
     * 会员类型
     */
    private String memberType;
    /**
     * 会员到期日期
     */
    private String memberDate;
    //是否可绑定邀请码
    private boolean canBindInviteCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getPersonalSpace() {
        return personalSpace;
    }

    public void setPersonalSpace(long personalSpace) {
        this.personalSpace = personalSpace;
    }

    /**
     * Returns occupySpace, the used space, which has no setter of its own.
     */
    public long getUsePersonalSpace() {
        return occupySpace;
    }

    public int getParseCount() {
        return parseCount;
    }

    public void setParseCount(int parseCount) {
        this.parseCount = parseCount;
    }

    public String getMemberType() {
        return memberType;
    }

    /**
     * Compares with TextUtils.equals, so a null memberType causes no error; any value other than
     * the three codes, null included, gets the vip_member text.
     */
    public String getMemberTypeStr(Context context) {
        if (TextUtils.equals("nonMember", memberType)) {
            return context.getString(R.string.non_member);
        } else if (TextUtils.equals("superMember", memberType)) {
            return context.getString(R.string.svip_member);
        } else if (TextUtils.equals("flagshipMember", memberType)) {
            return context.getString(R.string.vip_level_flag);
        } else {
            return context.getString(R.string.vip_member);
        }
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getMemberDate() {
        return memberDate;
    }

    public void setMemberDate(String memberDate) {
        this.memberDate = memberDate;
    }

    public boolean isCanBindInviteCode() {
        return canBindInviteCode;
    }

    /**
     * Has a side effect: a negative occupySpace is set to 0 in the field before formatting, so
     * later reads of that field also see 0.
     */
    public String getUsedSpaceUnit() {
        if (occupySpace < 0) {
            occupySpace = 0;
        }
        String size = ConvertUtils.byte2FitMemorySize(occupySpace, 2);
        // If the text ends in "0", everything from its first "." on is dropped, e.g. "3.10"
        // becomes "3"; text without a "." is kept whole.
        if (size.endsWith("0")) {
            size = size.split("\\.")[0];
        }
        return size;
    }

    public String getAllSpaceUnit() {
        // Same clamp as for used space, written back into personalSpace.
        if (personalSpace < 0) {
            personalSpace = 0;
        }
        String size = ConvertUtils.byte2FitMemorySize(personalSpace, 2);
        if (size.endsWith("0")) {
            size = size.split("\\.")[0];
        }
        return size;
    }

}
