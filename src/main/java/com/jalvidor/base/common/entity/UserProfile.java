package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

//用户个人基本信息与答疑相关统计数据
public class UserProfile extends BaseEntity{

    // 用户真实session_id（userId）
    public String user_id;
    //头像地址
    public String header_url;
    //用户名称
    public String person_name;
    // 等级名称
    public String level_name;
    // 签名
    public String personal_signature;
    // 个人发布的话题总数量
    public String my_question_count;
    // 个人的回答总数量
    public String my_answer_count;
    // 个人的关注总数量
    public String my_focus_count;

    // 被点赞数
    public int liked_count;
    // 回答数
    public int answer_count;
    // 被评论数
    public int comment_count;
}
