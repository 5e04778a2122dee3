package com.ixvorio.zhangshangzu.net.result;

/**
 * 用户详情（房东资料）：用户的昵称、头像、手机、性别、生日、地址
 * 
 */
public class Detail extends User {

}
