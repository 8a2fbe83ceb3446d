/*
 * Appends data-permission filter fragments to a caller-owned SQL StringBuilder, using a permission
 * map with string keys. Simple rules become an " and " clause, either OR'ed like tests or an
 * in-list over the comma-separated value. SQL rules splice the value into the first '?' already in
 * the builder. Group rules join two field conditions with the map's "operator", and fall back to
 * spellSimple when one side is the wildcard "*". Quoted values pass through escapeLiteral first,
 * and the class keeps no state between calls.
 */
package com.lordavex.security.util;

import java.util.Map;

public class SpellSqlUtil {

	//字符串常量中的单引号转义
	private static String escapeLiteral(String s){
		// Doubling each single quote keeps it inside a SQL string literal, so o'k becomes o''k;
		// callers add the surrounding quotes themselves.
		return s.replace("'", "''");
	}


	//生成简单规则sql
	public static void spellSqlForSimpleRule(StringBuilder sb,Map<String,Object> perm,String fullyQualifiedName){
		// A missing matchWay falls back to "equal", which spellSimple renders as an in-list like
		// any unrecognised mode; fieldCode and value must be present because both are
		// dereferenced.
		String matchWay=perm.get("matchWay")!=null?perm.get("matchWay").toString():"equal";
		String fieldCode=perm.get("fieldCode").toString(); 
        String value=(String)perm.get("value");
        // A value of "*", surrounding spaces ignored, means no restriction, so nothing is
        // appended.
        if(!value.trim().equals("*")){
        		spellSimple(sb,matchWay,fieldCode,value,fullyQualifiedName);
        }
	}
	//生成sql规则
	public static void spellSqlForSqlRule(StringBuilder sb,Map<String,Object> perm,String fullyQualifiedName){
		//没有占位符的sql规则原样使用
		if(perm.get("sqlmodel")==null||perm.get("sqlmodel").toString().indexOf('?')<0) return;
		// Works on the builder rather than on sqlmodel: sb must already hold the rule text with
		// its '?', since a rule without one is used as written by the early return. A blank value
		// becomes "", which split turns into one empty item.
		String value = (String)perm.get("value");
		if(StringUtils.isBlank(value)) value="";
		String[] valueArr = value.split(",");
		// With data_part "1" the first '?' is just removed, and the comma items are appended at
		// the end of the builder joined by " and ", with a blank item written as ''; value "a,b"
		// appends "a and b".
		if("1".equals(perm.get("data_part"))){
			sb.deleteCharAt(sb.indexOf("?"));
			for(int i =0;i<valueArr.length;i++){
				if(i!=0){
					sb.append(" and ");
				}
				if(StringUtils.isBlank(valueArr[i])){
					sb.append(" '' ");
				}else{
					sb.append(valueArr[i]);				
				}
			}
		}else{
			// joinType must be present. "1" gives one quoted literal, "2" the raw value, and "3" a
			// quoted list such as ('a','b') for "a,b". Any other type leaves the condition empty,
			// so the '?' is only dropped.
			String type = perm.get("joinType").toString();
			String condition = "";
			int join = sb.indexOf("?");
			if(type.equals("1")){
				condition = "'"+escapeLiteral(value)+"'";
			}
			if(type.equals("2")){
				condition = value;
			}
			if(type.equals("3")){
				condition = "('"+escapeLiteral(value).replace(",", "','")+"')";
			}
			// The condition goes in front of the '?', and then the first '?' left in the builder
			// is deleted; "owner = ?" with joinType 1 and value o'k ends as "owner = 'o''k'".
			sb.insert(join, condition);
			sb.deleteCharAt(sb.indexOf("?"));
		}
	}
	//生成联合组合规则
	public static void spellSqlForGroupRule(StringBuilder sb,Map<String,Object> perm,String fullyQualifiedName,String relFlag){
			spellGroup(sb,perm,fullyQualifiedName,relFlag);
	}
	//生成简单字段权限类型
	public static void spellSimple(StringBuilder sb,String matchWay,String fieldCode,String value,String fullyQualifiedName){
		// Each comma item is trimmed and becomes one like test on the optionally qualified column,
		// OR'ed inside " and ( ... )". likeL matches values ending with the item, likeR values
		// starting with it, and like values containing it. For likeR, qualifier t, field code and
		// value "A, B" the result is " and ( t.code like 'A%' or t.code like 'B%' ) ". A blank
		// item yields like '', and split drops trailing empty items, so "a," acts as "a".
		if("likeL".equals(matchWay)){
  			String[] strings = value.split(",");
         sb.append(" and ( ");
         for(int i=0; i<strings.length; i++){
			if(i!=0){
				sb.append(" or ");
			}
			// An empty or null qualifier leaves the column bare instead of giving a leading dot.
			sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(fullyQualifiedName)?fullyQualifiedName +".":"")+fieldCode);
			if(StringUtils.isNotBlank(strings[i].trim())){
				sb.append(" like '%"+escapeLiteral(strings[i].trim())+"'");
			}else{
				sb.append(" like ''");
			}
         }
			sb.append(" )");
		}else if("likeR".equals(matchWay)){
  			String[] strings = value.split(",");
  			sb.append(" and ( ");
         for(int i=0; i<strings.length; i++){
			if(i!=0){
				sb.append(" or ");
			}
			sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(fullyQualifiedName)?fullyQualifiedName +".":"")+fieldCode);
			if(StringUtils.isNotBlank(strings[i].trim())){
				sb.append(" like '"+escapeLiteral(strings[i].trim())+"%'");
			}else{
				sb.append(" like ''");
			}
			
  			}
  			sb.append(" ) ");
		}else if("like".equals(matchWay)){
  			String[] strings = value.split(",");
 			sb.append(" and ( ");
         for(int i=0; i<strings.length; i++){
			if(i!=0){
				sb.append(" or ");
			}
			sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(fullyQualifiedName)?fullyQualifiedName +".":"")+fieldCode);
			if(StringUtils.isNotBlank(strings[i].trim())){
				sb.append(" like '%"+escapeLiteral(strings[i].trim())+"%'");
			}else{
				sb.append(" like ''");
			}
			
  			}
  			sb.append(" ) ");	
		}else{
			// Any other matchWay, the "equal" default included, builds an in-list from the whole
			// value; items are not trimmed here, so "x, y" becomes in ('x',' y').
			sb.append(" and ");
			sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(fullyQualifiedName)?fullyQualifiedName +".":"")+fieldCode.toString());
			sb.append(" in ('");
			sb.append(escapeLiteral(value).replace(",", "','"));
			sb.append("') ");
		}
	}
	//生成组合权限类型
	public static void spellGroup(StringBuilder sb,Map<String,Object> perm,String FullyQualifiedName,String relFlag){
        // value1 and value2 must both be present because each is trimmed below; "*" on a side
        // means that side adds no condition.
        String value1=(String)perm.get("value1");
        String value2=(String)perm.get("value2");   
        String mainname="";
        String secondname="";
        // relFlag picks which side takes a second table name from the map instead of the passed
        // qualifier; an unrecognised flag leaves both qualifiers empty, so the columns are written
        // unqualified.
        if("noRel".equals(relFlag)){//不关联
        	mainname=FullyQualifiedName;
        	secondname= FullyQualifiedName;
		}else if("firstRel".equals(relFlag)){//第一个关联
        	mainname=(String)perm.get("second_table_name1");
        	secondname=FullyQualifiedName;
		}else if("secondRel".equals(relFlag)){//第二个关联
        	mainname=FullyQualifiedName;
        	secondname=(String)perm.get("second_table_name2");
		}else if("twoRel".equals(relFlag)){//第一个第二个都关联
        	mainname=(String)perm.get("second_table_name1");
        	secondname=(String)perm.get("second_table_name2");
		}
        // With both sides restricted, the first condition opens " and (" and leaves it unclosed,
        // and spellSecond appends the operator, its own group and the closing parenthesis. For
        // noRel, qualifier t, fieldCode1 f1 with value x and no matchWay1, and fieldCode2 f2 with
        // value y, likeR and operator or, the result, spacing aside, is " and (t.f1 in ('x') or (
        // t.f2 like 'y%' ) )".
        if(!value1.trim().equals("*")&&!value2.trim().equals("*")){
        	if("likeL".equals(perm.get("matchWay1"))){
      		         String[] strings=value1.split(",");
      		         sb.append(" and ( ");
      		         for(int i=0; i<strings.length; i++){
      					if(i!=0){
      						sb.append(" or ");
      					}else{
      						sb.append(" ( ");
      					}
      					sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(mainname)?mainname +".":"")+perm.get("fieldCode1").toString());
      					if(StringUtils.isNotBlank(strings[i].trim())){
      						sb.append(" like '%"+escapeLiteral(strings[i].trim())+"'");
      					}else{
      						sb.append(" like ''");
      					}
      					if(i==strings.length-1) sb.append(" ) ");
      		          }

      		         spellSecond(sb,perm,secondname);
        	}else if("likeR".equals(perm.get("matchWay1"))){
   		         String[] strings=value1.split(",");
   		         sb.append(" and ( ");
   		         for(int i=0; i<strings.length; i++){
   					if(i!=0){
   						sb.append(" or ");
   					}else{
   						sb.append(" ( ");
   					}
   					sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(mainname)?mainname +".":"")+perm.get("fieldCode1").toString());
   					if(StringUtils.isNotBlank(strings[i].trim())){
   						sb.append(" like '"+escapeLiteral(strings[i].trim())+"%'");
   					}else{
   						sb.append(" like ''");
   					}
   					if(i==strings.length-1) sb.append(" ) ");
   		          }
   		         spellSecond(sb,perm,secondname);
      		}else if("like".equals(perm.get("matchWay1"))){
      			String[] strings=value1.split(",");
  		         sb.append(" and ( ");
  		         for(int i=0; i<strings.length; i++){
  					if(i!=0){
  						sb.append(" or ");
  					}else{
  						sb.append(" ( ");
  					}
  					sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(mainname)?mainname +".":"")+perm.get("fieldCode1").toString());
  					if(StringUtils.isNotBlank(strings[i].trim())){
  						sb.append(" like '%"+escapeLiteral(strings[i].trim())+"%'");
  					}else{
  						sb.append(" like ''");
  					}
  					if(i==strings.length-1) sb.append(" ) ");
  		          }
  		         spellSecond(sb,perm,secondname);
          }else{
      		         sb.append(" and (");
      		         sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(mainname)?mainname +".":"")+perm.get("fieldCode1").toString());
      		         sb.append(" in ('");
      		         sb.append(escapeLiteral(value1).replace(",", "','"));
      		         sb.append("') ");
      		         spellSecond(sb,perm,secondname);
           }
        }else if(!value1.trim().equals("*")&&value2.trim().equals("*")){
                // With only one side restricted, the group becomes a simple rule on that side's
                // field and qualifier; here matchWay1 must be present, and when both sides are "*"
                // nothing is appended.
                String matchWay=perm.get("matchWay1").toString();
                String fieldCode=perm.get("fieldCode1").toString(); 
                  spellSimple(sb,matchWay,fieldCode,value1,mainname);
        }else if(value1.trim().equals("*")&&!value2.trim().equals("*")){
                // String.valueOf turns a missing matchWay2 into "null", which spellSimple renders
                // as an in-list.
                spellSimple(sb,String.valueOf(perm.get("matchWay2")),perm.get("fieldCode2").toString(),value2,secondname);
        }
    }
    
    /**
     * 生成组合中的第二个条件
     * @param sb
     * @param perm
     * @param fullyQualifiedName
     */
    public static void spellSecond(StringBuilder sb,Map<String,Object> perm,String fullyQualifiedName){
    	// Must only follow the first half written by spellGroup. It appends the map's operator
    	// text raw, closes its own group, and then adds one more ")" to close the parenthesis that
    	// spellGroup left open. A missing or unknown matchWay2 gives an in-list.
    	String value2=(String)perm.get("value2"); 
    	 if("likeL".equals(perm.get("matchWay2"))){
	  		         String[] strings=value2.split(",");
	  		         sb.append(perm.get("operator")+" ");
	  		         for(int i=0; i<strings.length; i++){
	  					if(i!=0){
	  						sb.append(" or ");
	  					}else{
	  						sb.append(" ( ");
	  					}
	  					sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(fullyQualifiedName)?fullyQualifiedName +".":"")+perm.get("fieldCode2").toString());
	  					if(StringUtils.isNotBlank(strings[i].trim())){
	  						sb.append(" like '%"+escapeLiteral(strings[i].trim())+"'");
	  					}else{
	  						sb.append(" like ''");
	  					}
	  					if(i==strings.length-1) sb.append(" ) ");
	  		          }
	  		        sb.append(" ) ");
    	 }else if("likeR".equals(perm.get("matchWay2"))){
   		         String[] strings=value2.split(",");
   		         sb.append(perm.get("operator")+" ");
   		         for(int i=0; i<strings.length; i++){
   					if(i!=0){
   						sb.append(" or ");
   					}else{
   						sb.append(" ( ");
   					}
   					sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(fullyQualifiedName)?fullyQualifiedName +".":"")+perm.get("fieldCode2").toString());
   					if(StringUtils.isNotBlank(strings[i].trim())){
   						sb.append(" like '"+escapeLiteral(strings[i].trim())+"%'");
   					}else{
   						sb.append(" like ''");
   					}
   					if(i==strings.length-1) sb.append(" ) ");
   		          }
   		        sb.append(" )");
       }else if("like".equals(perm.get("matchWay2"))){
  		         String[] strings=value2.split(",");
  		         sb.append(perm.get("operator")+" ");
  		         for(int i=0; i<strings.length; i++){
  					if(i!=0){
  						sb.append(" or ");
  					}else{
  						sb.append(" ( ");
  					}
  					sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(fullyQualifiedName)?fullyQualifiedName +".":"")+perm.get("fieldCode2").toString());
  					if(StringUtils.isNotBlank(strings[i].trim())){
  						sb.append(" like '%"+escapeLiteral(strings[i].trim())+"%'");
  					}else{
  						sb.append(" like ''");
  					}
  					if(i==strings.length-1) sb.append(" ) ");
  		          }
  		        sb.append(" )");
      }else {
    	    sb.append(perm.get("operator")+" ");
 		    sb.append((org.apache.commons.lang.StringUtils.isNotEmpty(fullyQualifiedName)?fullyQualifiedName +".":"")+perm.get("fieldCode2").toString());
 		    sb.append(" in ('");
 		    sb.append(escapeLiteral(value2).replace(",", "','"));
 		    sb.append("')");
 		    sb.append(" )");
       }
    }
}
