/*
 * A plain data holder filled by Gson. The field initialisers act as defaults because Gson keeps
 * them when a key is absent. A new instance therefore means no host, every switch off and a score
 * and free count of 0.
 */
package com.obnerel.commonsurport.componet.update;

import java.util.ArrayList;

/**
 * 平台插件配置(/platform/plugconfig)，字段名即JSON键；缺少的键保留下面的默认值
 */
public class UpdateBean {

	/** 书站地址 */
	public String urlhost = "";
	/** 启动图地址 */
	public String splashPicUrl = "";
	/** 1：VIP版 */
	public int vipapp = 0;
	/** 1：开启积分充值 */
	public int pointswitch = 0;
	/** 开启的广告位，如 key_internal_ad、key_second_bottom */
	public ArrayList<String> madlist = new ArrayList<String>();
	public boolean bShowBaiduAD = false;
	/** 随机数(0-99)大于它时才显示插屏/弹框广告 */
	public int adPercent = 0;
	/** 1：隐藏“产品出品方”链接 */
	public int ownerswitch = 0;
	/** 0：隐藏应用推荐入口 */
	public int adlistswitch = 1;
	/** 每章阅读所需积分 */
	public int score = 0;
	/** 免费章节数 */
	public int free = 0;
}
