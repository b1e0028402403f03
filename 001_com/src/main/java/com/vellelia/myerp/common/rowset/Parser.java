/*
 * LR parser on the java_cup runtime that reads filter-expression tokens from a Scanner and returns
 * the FilterClause built for the whole input. The base lr_parser drives parsing from the three
 * packed tables, which unpackFromStrings expands once when the class loads and every instance
 * shares. Each reduction is passed through do_action to the action object that init_actions
 * creates with this parser. The RowSet given at construction is kept for getRowSet, and
 * getFilterClause runs the parse and unwraps its result.
 */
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
    "\000\051\000\002\002\005\000\002\002\004\000\002\002" +
    "\005\000\002\002\005\000\002\002\005\000\002\002\005" +
    "\000\002\002\005\000\002\002\005\000\002\002\005\000" +
    "\002\002\005\000\002\002\005\000\002\002\005\000\002" +
    "\002\005\000\002\002\005\000\002\002\005\000\002\002" +
    "\005\000\002\002\005\000\002\002\005\000\002\002\005" +
    "\000\002\002\005\000\002\002\005\000\002\002\005\000" +
    "\002\002\005\000\002\002\005\000\002\002\005\000\002" +
    "\002\005\000\002\002\005\000\002\002\005\000\002\002" +
    "\005\000\002\002\005\000\002\002\005\000\002\002\005" +
    "\000\002\002\005\000\002\002\005\000\002\002\005\000" +
    "\002\002\005\000\002\002\005\000\002\002\005\000\002" +
    "\002\005\000\002\002\005\000\002\002\005" +
    ""
  }
  );
  /**
   * Returns the shared static array itself, so changing it would alter every Parser instance; the
   * base parser reads it when reducing by a production.
   */
  public short[][] production_table() {
    return _production_table;
  }

  /** Access to action table. */

  protected static final short _action_table[][] =
    unpackFromStrings(new String[] {
    "\000\067\000\006\015\006\020\005\001\002\000\010\002" +
    "\071\012\011\013\012\001\002\000\020\004\016\005\023" +
    "\006\020\007\022\010\017\011\021\014\015\001\002\000" +
    "\006\015\006\020\005\001\002\000\010\012\011\013\012" +
    "\016\010\001\002\000\012\002\ufffe\012\ufffe\013\ufffe\016" +
    "\ufffe\001\002\000\006\015\006\020\005\001\002\000\006" +
    "\015\006\020\005\001\002\000\012\002\uffff\012\011\013" +
    "\uffff\016\uffff\001\002\000\012\002\001\012\001\013\001" +
    "\016\001\001\002\000\004\017\070\001\002\000\016\017" +
    "\063\021\062\022\067\023\066\024\064\025\065\001\002" +
    "\000\016\017\056\021\054\022\061\023\060\024\055\025" +
    "\057\001\002\000\016\017\047\021\046\022\053\023\052" +
    "\024\050\025\051\001\002\000\016\017\042\021\040\022" +
    "\045\023\044\024\041\025\043\001\002\000\016\017\034" +
    "\021\032\022\037\023\036\024\033\025\035\001\002\000" +
    "\016\017\025\021\024\022\031\023\030\024\026\025\027" +
    "\001\002\000\012\002\ufff5\012\ufff5\013\ufff5\016\ufff5\001" +
    "\002\000\012\002\ufff6\012\ufff6\013\ufff6\016\ufff6\001\002" +
    "\000\012\002\ufff2\012\ufff2\013\ufff2\016\ufff2\001\002\000" +
    "\012\002\ufff1\012\ufff1\013\ufff1\016\ufff1\001\002\000\012" +
    "\002\ufff3\012\ufff3\013\ufff3\016\ufff3\001\002\000\012\002" +
    "\ufff4\012\ufff4\013\ufff4\016\ufff4\001\002\000\012\002\uffe9" +
    "\012\uffe9\013\uffe9\016\uffe9\001\002\000\012\002\uffe6\012" +
    "\uffe6\013\uffe6\016\uffe6\001\002\000\012\002\uffea\012\uffea" +
    "\013\uffea\016\uffea\001\002\000\012\002\uffe5\012\uffe5\013" +
    "\uffe5\016\uffe5\001\002\000\012\002\uffe7\012\uffe7\013\uffe7" +
    "\016\uffe7\001\002\000\012\002\uffe8\012\uffe8\013\uffe8\016" +
    "\uffe8\001\002\000\012\002\uffdd\012\uffdd\013\uffdd\016\uffdd" +
    "\001\002\000\012\002\uffda\012\uffda\013\uffda\016\uffda\001" +
    "\002\000\012\002\uffde\012\uffde\013\uffde\016\uffde\001\002" +
    "\000\012\002\uffd9\012\uffd9\013\uffd9\016\uffd9\001\002\000" +
    "\012\002\uffdb\012\uffdb\013\uffdb\016\uffdb\001\002\000\012" +
    "\002\uffdc\012\uffdc\013\uffdc\016\uffdc\001\002\000\012\002" +
    "\uffef\012\uffef\013\uffef\016\uffef\001\002\000\012\002\ufff0" +
    "\012\ufff0\013\ufff0\016\ufff0\001\002\000\012\002\uffec\012" +
    "\uffec\013\uffec\016\uffec\001\002\000\012\002\uffeb\012\uffeb" +
    "\013\uffeb\016\uffeb\001\002\000\012\002\uffed\012\uffed\013" +
    "\uffed\016\uffed\001\002\000\012\002\uffee\012\uffee\013\uffee" +
    "\016\uffee\001\002\000\012\002\uffe3\012\uffe3\013\uffe3\016" +
    "\uffe3\001\002\000\012\002\uffe0\012\uffe0\013\uffe0\016\uffe0" +
    "\001\002\000\012\002\uffe4\012\uffe4\013\uffe4\016\uffe4\001" +
    "\002\000\012\002\uffdf\012\uffdf\013\uffdf\016\uffdf\001\002" +
    "\000\012\002\uffe1\012\uffe1\013\uffe1\016\uffe1\001\002\000" +
    "\012\002\uffe2\012\uffe2\013\uffe2\016\uffe2\001\002\000\012" +
    "\002\ufffb\012\ufffb\013\ufffb\016\ufffb\001\002\000\012\002" +
    "\ufffc\012\ufffc\013\ufffc\016\ufffc\001\002\000\012\002\ufff8" +
    "\012\ufff8\013\ufff8\016\ufff8\001\002\000\012\002\ufff7\012" +
    "\ufff7\013\ufff7\016\ufff7\001\002\000\012\002\ufff9\012\ufff9" +
    "\013\ufff9\016\ufff9\001\002\000\012\002\ufffa\012\ufffa\013" +
    "\ufffa\016\ufffa\001\002\000\012\002\ufffd\012\ufffd\013\ufffd" +
    "\016\ufffd\001\002\000\004\002\000\001\002" +
    ""
  }
  );
  /**
   * The base parser looks up the current state and lookahead token here to decide whether to
   * shift, reduce, accept or report an error.
   */
  public short[][] action_table() {
    return _action_table;
  }

  /** <code>reduce_goto</code> table. */

  protected static final short _reduce_table[][] =
    unpackFromStrings(new String[] {
    "\000\067\000\004\002\003\001\001\000\002\001\001\000" +
    "\002\001\001\000\004\002\006\001\001\000\002\001\001" +
    "\000\002\001\001\000\004\002\013\001\001\000\004\002" +
    "\012\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001" +
    ""
  }
  );
  /**
   * After a reduction the base parser looks here to find the state to enter for the nonterminal
   * just produced.
   */
  public short[][] reduce_table() {
    return _reduce_table;
  }

  /** Instance of action encapsulation class. */
  protected CUP$parser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
      // The java_cup runtime calls init_actions at the start of parse, so action_obj is set before
      // any do_action call; the action object is given this parser so its code can reach parser
      // state such as the row set.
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
    // act_num selects the production being reduced; stack and top give the symbols on the parse
    // stack, and the returned Symbol carries the value pushed for the result.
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

/**
 * Stays null for parsers built with the first two constructors until SetRowSet is called.
 */
private RowSet rs=null;

/**
 * The scanner goes to the base class first, then the row set is stored; EOF_sym and error_sym
 * above return 0 and 1, the values of Sym.EOF and Sym.error.
 */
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

/**
 * parse consumes the scanner's input, so each call needs a scanner over fresh input; syntax errors
 * surface as the Throwable from parse, and a start-symbol value that is not a FilterClause fails
 * at the cast.
 */
FilterClause getFilterClause()throws java.lang.Throwable{
  Symbol result = parse();
  return (FilterClause)result.value;
}

}
