package com.vellelia.myerp.common.rowset;

import java_cup.runtime.Symbol;

import javax.sql.RowSet;

/**
 * 执行用户定式的条件matcher
 * */
class Parser extends java_cup.runtime.lr_parser
{

  /**
   * Default constructor.
   */
  Parser() {super();}


  /** Constructor which sets the default scanner. */
  Parser(java_cup.runtime.Scanner s) {super(s);}



  /** Production table. */
  protected static final short _production_table[][] =
    unpackFromStrings(new String[] {
    ""
  }
  );
  public short[][] production_table() {
    return _production_table;
  }

  /** Access to action table. */

  protected static final short _action_table[][] =
    unpackFromStrings(new String[] {
    ""
  }
  );
  public short[][] action_table() {
    return _action_table;
  }

  /** <code>reduce_goto</code> table. */

  protected static final short _reduce_table[][] =
    unpackFromStrings(new String[] {
    ""
  }
  );
  public short[][] reduce_table() {
    return _reduce_table;
  }

  /** Instance of action encapsulation class. */
  protected CUP$parser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
      action_obj = new CUP$parser$actions(this);
    }

  /** Invoke a user supplied parse action. */
  public java_cup.runtime.Symbol do_action(
    int                        act_num,
    java_cup.runtime.lr_parser parser,
    java.util.Stack            stack,
    int                        top)
    throws java.lang.Exception
  {
    return action_obj.CUP$parser$do_action(act_num, parser, stack, top);
  }

  /** Indicates start state. */
  public int start_state() {return 0;}
  /** Indicates start production. */
  public int start_production() {return 1;}

  /** <code>EOF</code> Symbol index. */
  public int EOF_sym() {return 0;}

  /** <code>error</code> Symbol index. */
  public int error_sym() {return 1;}

private RowSet rs=null;

Parser(java_cup.runtime.Scanner s,RowSet rowset){
  super(s);
  SetRowSet(rowset);
}
void SetRowSet(RowSet rowset){
  this.rs = rowset;
}
RowSet getRowSet(){
  return rs;
}

FilterClause getFilterClause()throws java.lang.Throwable{
  Symbol result = parse();
  return (FilterClause)result.value;
}

}
