package com.ixvorio.zhangshangzu.refresh;

/**
 * 具备下拉和上拉能力的接口
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * @return true如果可以下拉否则返回false
	 */
	public boolean canPullDown();
	
	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * @return true如果可以上拉否则返回false
	 */
	public boolean canPullUp();

	/**
	 * 设置下拉是否可用
	 */
	public void setPullDownEnable(boolean pullDown);

	/**
	 * 设置上拉是否可用
	 */
	public void setPullUpEnable(boolean pullUp);

}
