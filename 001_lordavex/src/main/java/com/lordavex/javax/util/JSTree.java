/*
 * Turns Datastore rows, linked child to parent by an id column and a parent-id column, into
 * JavaScript statements that build a tree through a client-side tree object. getHTML starts at the
 * configured root id. getTreeHtml filters the shared Datastore to one parent's rows, declares a
 * variable per row, and attaches it either to the tree or to its parent's variable. In static mode
 * it then recurses depth-first into each child. In dynamic mode only the first level is emitted,
 * each node flagged with whether it has children. The Datastore and column names must be set
 * before getHTML.
 */
package com.lordavex.javax.util;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.datastore.Datastore;

/*
 *  JS-Tree控件
 */
public class JSTree {
	private Datastore ds = null;
	
	public void setDs(Datastore ds){
		this.ds = ds;
	}
	
	private String idCol = null;
	
	public void setIdCol(String idCol){
		this.idCol = idCol;
	}
	
	private String pIdCol = null;
	
	public void setPIdCol(String pIdCol){
		this.pIdCol = pIdCol;
	}
	
	private String textCol = null;
	
	public void setTextCol(String textCol){
		this.textCol = textCol;
	}
	
	/**
	 * Parent id that marks top-level rows, compared case-insensitively.
	 */
	private String rootNodeID = "%root%";
	
	public void setRootNodeID(String rootNodeID){
		this.rootNodeID = rootNodeID;
	}
	
	private String dTreeName = "dTree";
	
	public void setDTreeName(String dTreeName){
		this.dTreeName = dTreeName;
	}
	
	private String childNumsCol = null;
	
	public void setChildNumsCol(String childNumsCol){
		this.childNumsCol = childNumsCol;
	}
	
	private boolean isDynamicTree = false;
	public void dynamicTree(boolean isDynamicTree){
		this.isDynamicTree = isDynamicTree;
	}
	
	//获得页面
	public String getHTML(){
		return getTreeHtml(this.rootNodeID);
	}
	
	/*
	 * 输入数据所表示的ptree
	 * 参数说明：
	 * ds：包含数据的Datastore
	 * idCol：ID所在的列
	 * pIdCol：PID所在的列
	 * textCol：text所在的列
	 * pId：被寻找顶层Tree ID
	 */
	private String getTreeHtml(String pId){
		String html = "";

		String id = "";
		String text = "";
		String nodeName = "";
		// Variable names come from the id's hashCode. A negative hash such as -5 gives "node_-5",
		// and the replace turns it into "node__5" so it stays a legal identifier.
		String pNodeName = new StringBuffer("node_").append(pId.hashCode()).toString();
		pNodeName = pNodeName.replace('-', '_');
		
		try {
			//1.取出取得当前node的pId的Ds
			this.ds.setFilter(new StringBuffer(String.valueOf(this.pIdCol)).append("='").append(pId).append("'").toString());
			this.ds.filter();
			
			//2.检索出子节点
			Datastore curNodesDs = (Datastore)this.ds.clone();
			
			//3.存在子节点，调用此递归函数，形成Tree
			for(int i = 1; i <= curNodesDs.rowCount(); i++){
				// Rows are read by index 1 through rowCount from curNodesDs rather than this.ds.
				// The recursive call at the end of each pass re-filters the shared this.ds.
				id = new StringBuffer().append(curNodesDs.getObject(i, this.idCol)).toString();
				text = new StringBuffer().append(curNodesDs.getObject(i, this.textCol)).toString();
				
				//a.node的名称
				nodeName = new StringBuffer("node_").append(id.hashCode()).toString();
				nodeName = nodeName.replace('-', '_');
				
				//d.node的HTML
				//创建Node
				html = new StringBuffer(html).append("var ").append(nodeName)
				.append(" = ").append(this.dTreeName).append(".createNode(\"").append(toScriptString(text)).append("\");\r\n").toString();
				//写入唯一标识属性
				html = new StringBuffer(html).append(nodeName).append(".setValue(\"").append(toScriptString(id)).append("\");\r\n").toString();
				// Rows under the root are added to the tree itself. Deeper rows go through addNode
				// on their parent's variable, which the depth-first output has already declared.
				if(pId.equalsIgnoreCase(this.rootNodeID)){
					html = new StringBuffer(html).append(this.dTreeName).append(".add(").append(nodeName).append(");\r\n").toString();
					if(this.isDynamicTree){//动态树时标明是否有子节点
						// This is read only in dynamic mode, so childNumsCol may stay null
						// otherwise. A count of 0 gives hasChild(false).
						int childNums = curNodesDs.getItemDouble(i, this.childNumsCol).intValue();
						html = new StringBuffer(html).append(nodeName)
						.append(".hasChild(").append(childNums > 0 ? "true" : "false")
						.append(");\r\n").toString();
					}
					html = new StringBuffer(html).append("\r\n").toString();
				}else{
					html = new StringBuffer(html).append(this.dTreeName).append(".addNode(").append(pNodeName).append(",")
					.append(nodeName).append(");\r\n\r\n")
					.toString();
				}
				
				// Static mode recurses with this row's id as the new parent, so the whole subtree
				// is emitted right after its node.
				if(!this.isDynamicTree){
					html = new StringBuffer(html).append(this.getTreeHtml(id)).toString();
				}
			}
		} catch (Exception ex) {
			// Errors are printed, and whatever text was built so far is returned.
			ex.printStackTrace();
		}
		
		return html;
	}
	
	//转为js字符串字面量中的内容（null为"null"）：引号、反斜杠、控制字符及标记字符写成Unicode转义，显示的文字不变
	public static String toScriptString(String value){
		String text = String.valueOf(value);
		StringBuffer sb = new StringBuffer(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			if(c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029){
				String hex = Integer.toHexString(c);
				sb.append("\\u").append("0000".substring(hex.length())).append(hex);
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public static void main(String[] args){
		DataCenter dc = new DataCenter();
		try{
			dc.connect();
			// The query returns a constant 1 as child_nums. Without dynamicTree(true), that column
			// is never read.
			Datastore ds = dc.retrieve("select category_id,category_name,parent_category_id, 1 child_nums from trainning.info_good_category");
			JSTree tree = new JSTree();
			tree.setDs(ds);
			tree.setIdCol("category_id");
			tree.setPIdCol("parent_category_id");
			tree.setTextCol("category_name");
			tree.setChildNumsCol("child_nums");
			
			System.out.println(new StringBuffer().append(tree.getHTML()).toString());
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			dc.disconnect();
		}
	}
}
