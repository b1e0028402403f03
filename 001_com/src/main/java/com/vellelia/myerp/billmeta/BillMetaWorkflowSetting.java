/*
 * Holds a bill's workflow settings: a keyed collection of BillMetaWorkflowSettingItem entries, a
 * set of scalar options, and three child objects for function extensions, document extensions and
 * a dictionary collection. The same state moves along three paths: ReadProperties and
 * WriteProperties map it to and from XML attributes and child elements, readExternal and
 * writeExternal stream it in a fixed binary order, and copyFrom takes it from another instance.
 * Both constructors call init, so the three child objects exist before any of these paths runs.
 * The getValue, getLinkKey and getLinkValue lookups turn a missing key into an empty string.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Extends the generic keyed collection, so the base class manages the items and this class adds
 * the scalar options. It also implements Externalizable, so the stream methods below define its
 * whole binary form.
 */
public class BillMetaWorkflowSetting  extends GenericKeyCollection<BillMetaWorkflowSettingItem> 
	implements Externalizable{

	/**
	 * Kept at 1 for Java serialization versioning; writeExternal lays out the binary content
	 * itself.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Returned by getMetaName as the name of this metadata type.
	 */
	private static String METANAME = "BillMetaWorkflowSetting";
	/**
	 * Element name handed to the base collection for each item in XML. The text is part of the
	 * saved format, so it must stay exactly as written, spelling included, or existing XML will no
	 * longer match.
	 */
	private static String XML_ELEMENTKEY = "BillMetaWorflowSettingItem";
	/**
	 * Defaults to true here and in both XML methods. For every option, the field initializer, the
	 * ReadProperties fallback and the WriteProperties default must stay equal, or a setting read
	 * from XML that lacks the attribute would differ from a fresh instance.
	 */
	private boolean useAccpetMode = true;
	private boolean useRouteLock = true;
	
	/**
	 * Public, and copyFrom replaces it with a new instance or null, so callers should not keep a
	 * reference to the old object across a copy.
	 */
	public BillMetaWorkflowFunExtends FuncExtends = null;
	public BillMetaWorkflowDocumentExtends DocExtends = null;
	public BillMetaWorkflowDicCollection DicCollection = null;
	
	/**
	 * The same three numbers (3, 50, 100) appear as fallbacks in ReadProperties and as defaults in
	 * WriteProperties. The code puts no bound or ordering check on lowSize and highSize.
	 */
	private int minTime = 3;
	private int lowSize = 50;
	private int highSize = 100;
	private String startCondition = "";
	private boolean beginNodeCreateWorkItem = true;
	private boolean endNodeCreateWorkItem = true;
	private boolean autoRetrieveWorkItem = false;
	/**
	 * Kept as the enum in memory but stored as text in both XML and the stream, through
	 * EWorkflowTriggerProcessType.toString and parse. The XML default text "Overwrite" is the same
	 * name as the constant used here.
	 */
	private EWorkflowTriggerProcessType triggerProcessType = EWorkflowTriggerProcessType.Overwrite;
	private String postCreateWorkItemTrigger = "";
	private String postFinishWorkItemTrigger = "";
	private String workflowPreProcessClass = "";
	private String defaultAuditAction = "";
	private String defaultDecisionTaskAction = "";
	private String defaultDataMapAction = "";
	private String defaultVoteTaskAction = "";
	private String defaultAuditJudge = "";
	private String defaultDecisionTaskJudge = "";
	private boolean doPPAdvance = false;
	private boolean lightweightDocSave = false;
	private boolean reStartInstance4BeginNode = false;
	private String postStartUIAction = "";
	private boolean autoSubmit4DefaultOperator = false;
	private String metaKeyLookup = "";
	
	/**
	 * Both constructors pass the item class and the item element key to the base collection, then
	 * run init, so a new instance never has null child objects.
	 */
	public BillMetaWorkflowSetting(){
		super(BillMetaWorkflowSettingItem.class, BillMetaWorkflowSetting.XML_ELEMENTKEY);
		init();
	}
	
	/**
	 * Sets the parent link before init, so the owner chain is in place when the child objects are
	 * created with this instance as their owner.
	 */
	public BillMetaWorkflowSetting(XMLPropertyBagBaseObject parent){
		super(BillMetaWorkflowSettingItem.class, BillMetaWorkflowSetting.XML_ELEMENTKEY);
		setParentItem(parent);
		init();
	}
	
	/**
	 * Each child object receives this setting as its owner. init is private and only the
	 * constructors call it, so copyFrom rebuilds the children itself.
	 */
	private void init()
	{
		FuncExtends = new BillMetaWorkflowFunExtends(this);
		DocExtends = new BillMetaWorkflowDocumentExtends(this);
		DicCollection = new BillMetaWorkflowDicCollection(this);
	}
 
	/**
	 * Reads each option from an attribute of the given element, using the third argument as the
	 * fallback that matches the field initializer. Attribute order does not matter here because
	 * every value is found by name.
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int flag) 
	{
		this.useAccpetMode = XMLPropertyBag.readAttribute(element, "UseAccpetMode", true);
		this.useRouteLock = XMLPropertyBag.readAttribute(element, "UseRouteLock", true);
		
		this.minTime = XMLPropertyBag.readAttributeInt(element, "MinTime", 3);
		this.lowSize = XMLPropertyBag.readAttributeInt(element, "LowSize", 50);
		this.highSize = XMLPropertyBag.readAttributeInt(element, "HighSize", 100);
		this.startCondition = XMLPropertyBag.readAttribute(element, "StartCondition", "");
		this.beginNodeCreateWorkItem = XMLPropertyBag.readAttribute(element, "BeginNodeCreateWorkItem", true);
		this.endNodeCreateWorkItem = XMLPropertyBag.readAttribute(element, "EndNodeCreateWorkItem", true);
		this.autoRetrieveWorkItem = XMLPropertyBag.readAttribute(element, "AutoRetrieveWorkItem", false);
		// The trigger type is read as text and then parsed, so what happens to unknown text
		// depends on EWorkflowTriggerProcessType.parse.
		String s = XMLPropertyBag.readAttribute(element, "TriggerProcessType", "Overwrite");
		this.triggerProcessType = EWorkflowTriggerProcessType.parse(s);
		
		this.postCreateWorkItemTrigger = XMLPropertyBag.readAttribute(element, "PostCreateWorkItemTrigger", "");
		this.postFinishWorkItemTrigger = XMLPropertyBag.readAttribute(element, "PostFinishWorkItemTrigger", "");
		this.workflowPreProcessClass = XMLPropertyBag.readAttribute(element, "WorkflowPreProcessClass", "");
		this.defaultAuditAction = XMLPropertyBag.readAttribute(element, "DefaultAuditAction", "");
		this.defaultDecisionTaskAction = XMLPropertyBag.readAttribute(element, "DefaultDecisionTaskAction", "");
		this.defaultDataMapAction = XMLPropertyBag.readAttribute(element, "DefaultDataMapAction", "");
		this.defaultVoteTaskAction = XMLPropertyBag.readAttribute(element, "DefaultVoteTaskAction", "");
		this.defaultAuditJudge = XMLPropertyBag.readAttribute(element, "DefaultAuditJudge", "");
		this.defaultDecisionTaskJudge = XMLPropertyBag.readAttribute(element, "DefaultDecisionTaskJudge", "");
		this.reStartInstance4BeginNode = XMLPropertyBag.readAttribute(element, "ReStartInstance4BeginNode", false);
		
		this.postStartUIAction = XMLPropertyBag.readAttribute(element, "PostStartUIAction", "");
		this.metaKeyLookup = XMLPropertyBag.readAttribute(element, "MetaKeyLookup", "");
		this.doPPAdvance = XMLPropertyBag.readAttribute(element, "DoPPAdvance", false);
		this.lightweightDocSave = XMLPropertyBag.readAttribute(element, "LightweightDocSave", false);
		this.autoSubmit4DefaultOperator = XMLPropertyBag.readAttribute(element, "AutoSubmit4DefaultOperator", false);
		
		// Each child object is read from its own named child element of this element, and the flag
		// passes unchanged to the children and the base collection.
		XMLPropertyBag.readProperties(doc, "BillMetaWorkflowFunExtends", element, FuncExtends, flag);
		XMLPropertyBag.readProperties(doc, "BillMetaWorkflowDocumentExtends", element, DocExtends, flag);
		XMLPropertyBag.readProperties(doc, "BillMetaWorkflowDicCollection", element, DicCollection, flag);
		
		// Called last, so the base collection reads the items from the element after all
		// attributes and child objects of this setting are loaded.
		super.ReadProperties(doc, element, flag);
	}
	
	/**
	 * Mirrors ReadProperties: it writes every attribute with the name and default that
	 * ReadProperties uses, then the three child elements, then the items through the base
	 * collection.
	 */
	@Override
	public void WriteProperties(Document doc, Element element, int flag) 
	{
		XMLPropertyBag.writeAttribute(element, "UseAccpetMode", this.useAccpetMode, true);
		XMLPropertyBag.writeAttribute(element, "UseRouteLock", this.useRouteLock, true);
		
		XMLPropertyBag.writeAttribute(element, "MinTime", this.minTime, 3);
		XMLPropertyBag.writeAttribute(element, "LowSize", this.lowSize, 50);
		XMLPropertyBag.writeAttribute(element, "HighSize", this.highSize, 100);
		XMLPropertyBag.writeAttribute(element, "StartCondition", this.startCondition, "");
		XMLPropertyBag.writeAttribute(element, "BeginNodeCreateWorkItem", this.beginNodeCreateWorkItem, true);
		XMLPropertyBag.writeAttribute(element, "EndNodeCreateWorkItem", this.endNodeCreateWorkItem, true);
		XMLPropertyBag.writeAttribute(element, "AutoRetrieveWorkItem", this.autoRetrieveWorkItem, false);
		// Converted to text first, so XML holds the same string that ReadProperties later parses.
		String s = EWorkflowTriggerProcessType.toString(triggerProcessType);
		XMLPropertyBag.writeAttribute(element, "TriggerProcessType", s, "Overwrite");
		
		XMLPropertyBag.writeAttribute(element, "PostCreateWorkItemTrigger", this.postCreateWorkItemTrigger, "");
		XMLPropertyBag.writeAttribute(element, "PostFinishWorkItemTrigger", this.postFinishWorkItemTrigger, "");
		XMLPropertyBag.writeAttribute(element, "WorkflowPreProcessClass", this.workflowPreProcessClass, "");
		XMLPropertyBag.writeAttribute(element, "DefaultAuditAction", this.defaultAuditAction, "");
		XMLPropertyBag.writeAttribute(element, "DefaultDecisionTaskAction", this.defaultDecisionTaskAction, "");
		XMLPropertyBag.writeAttribute(element, "DefaultDataMapAction", this.defaultDataMapAction, "");
		XMLPropertyBag.writeAttribute(element, "DefaultVoteTaskAction", this.defaultVoteTaskAction, "");
		XMLPropertyBag.writeAttribute(element, "DefaultAuditJudge", this.defaultAuditJudge, "");
		XMLPropertyBag.writeAttribute(element, "DefaultDecisionTaskJudge", this.defaultDecisionTaskJudge, "");
		XMLPropertyBag.writeAttribute(element, "UseLoadBalancing", true, false);
		
		XMLPropertyBag.writeAttribute(element, "DoPPAdvance", this.doPPAdvance, false);
		XMLPropertyBag.writeAttribute(element, "LightweightDocSave", this.lightweightDocSave, false);
		XMLPropertyBag.writeAttribute(element, "ReStartInstance4BeginNode", this.reStartInstance4BeginNode, false);
		XMLPropertyBag.writeAttribute(element, "PostStartUIAction", this.postStartUIAction, "");
		XMLPropertyBag.writeAttribute(element, "MetaKeyLookup", this.metaKeyLookup, "");
		XMLPropertyBag.writeAttribute(element, "AutoSubmit4DefaultOperator", this.autoSubmit4DefaultOperator, false);
		
		// These child element names must equal those in ReadProperties, since that is how the
		// children are found again.
		XMLPropertyBag.writeProperties(doc, "BillMetaWorkflowFunExtends", element, FuncExtends, flag);
		XMLPropertyBag.writeProperties(doc, "BillMetaWorkflowDocumentExtends", element, DocExtends, flag);
		XMLPropertyBag.writeProperties(doc, "BillMetaWorkflowDicCollection", element, DicCollection, flag);
		super.WriteProperties(doc, element, flag);
	}
	
	/**
	 * The same fixed name, taken from METANAME, for every instance.
	 */
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	/**
	 * 从外部读内容
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
	{
		// Reads exactly what writeExternal wrote, in the same order, because the stream carries no
		// field names: first an item count, then that many items, then the three child objects,
		// then the scalar options. For example, a stream written with two items starts with the
		// int 2, so the loop builds two new items before the child objects are read. Adding,
		// removing or moving any field needs the same change in both methods.
		int count = in.readInt();
		for(int i = 0; i < count; i++){
			// Each item gets this setting as owner and is appended with Add, so items already in
			// the collection stay and the ones read follow them.
			BillMetaWorkflowSettingItem item = new BillMetaWorkflowSettingItem(this);
			item.readExternal(in);
			this.Add(item);
		}
		
		// Reads into the existing child objects that init created, so they must not be null when
		// this runs.
		this.FuncExtends.readExternal(in);
		this.DocExtends.readExternal(in);
		this.DicCollection.readExternal(in);
		
		// Primitive options use the matching ObjectInput calls and strings use StringUtil.readUTF,
		// pairing with the writeBoolean, writeInt and StringUtil.writeUTF calls in writeExternal.
		this.useAccpetMode = in.readBoolean();
		this.useRouteLock = in.readBoolean();
		this.minTime = in.readInt();
		this.lowSize = in.readInt();
		this.highSize = in.readInt();
		this.startCondition = StringUtil.readUTF(in);
		this.beginNodeCreateWorkItem = in.readBoolean();
		this.endNodeCreateWorkItem = in.readBoolean();
		this.autoRetrieveWorkItem = in.readBoolean();
		// The trigger type travels as text, as in XML, and is parsed back to the enum.
		String s = StringUtil.readUTF(in);
		this.triggerProcessType = EWorkflowTriggerProcessType.parse(s);
		
		this.postCreateWorkItemTrigger = StringUtil.readUTF(in);
		this.postFinishWorkItemTrigger = StringUtil.readUTF(in);
		this.workflowPreProcessClass = StringUtil.readUTF(in);
		this.defaultAuditAction = StringUtil.readUTF(in); 
		this.defaultDecisionTaskAction = StringUtil.readUTF(in);
		this.defaultDataMapAction = StringUtil.readUTF(in);
		this.defaultVoteTaskAction = StringUtil.readUTF(in);
		this.defaultAuditJudge = StringUtil.readUTF(in);
		this.defaultDecisionTaskJudge = StringUtil.readUTF(in);

		// Here the order differs from the XML methods: doPPAdvance, lightweightDocSave and
		// reStartInstance4BeginNode, then postStartUIAction, autoSubmit4DefaultOperator and
		// metaKeyLookup, exactly as writeExternal emits them.
		this.doPPAdvance	= in.readBoolean();
		this.lightweightDocSave  = in.readBoolean();
		this.reStartInstance4BeginNode = in.readBoolean();
		this.postStartUIAction = StringUtil.readUTF(in);
		this.autoSubmit4DefaultOperator = in.readBoolean();
		this.metaKeyLookup = StringUtil.readUTF(in);
	}

	/**
	 * 向外输出内容
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException 
	{
		// Writes the item count first so readExternal knows how many items follow. With an empty
		// collection, only the int 0 is written before the child objects.
		int count = this.Count();
		out.writeInt(count);
		for(int i = 0; i < count; i++)
		{
			// Items are taken by index from 0 to count minus one, so their stream order is the
			// collection order.
			BillMetaWorkflowSettingItem item = this.Item(i);
			item.writeExternal(out);
		}
		
		// Child objects go out in the order functions, documents, dictionary, and readExternal
		// reads them back the same way.
		this.FuncExtends.writeExternal(out);
		this.DocExtends.writeExternal(out);
		this.DicCollection.writeExternal(out);
		
		out.writeBoolean(this.useAccpetMode);
		out.writeBoolean(this.useRouteLock);
		out.writeInt(this.minTime);
		out.writeInt(this.lowSize);
		out.writeInt(this.highSize);
		StringUtil.writeUTF(out, this.startCondition);
		out.writeBoolean(this.beginNodeCreateWorkItem);
		out.writeBoolean(this.endNodeCreateWorkItem);
		out.writeBoolean(this.autoRetrieveWorkItem);
		// Same text conversion as in WriteProperties.
		String s = EWorkflowTriggerProcessType.toString(triggerProcessType);
		StringUtil.writeUTF(out, s);
		
		StringUtil.writeUTF(out, this.postCreateWorkItemTrigger);
		StringUtil.writeUTF(out, this.postFinishWorkItemTrigger);
		StringUtil.writeUTF(out, this.workflowPreProcessClass);
		StringUtil.writeUTF(out, this.defaultAuditAction);
		StringUtil.writeUTF(out, this.defaultDecisionTaskAction);
		StringUtil.writeUTF(out, this.defaultDataMapAction);
		StringUtil.writeUTF(out, this.defaultVoteTaskAction);
		StringUtil.writeUTF(out, this.defaultAuditJudge);
		StringUtil.writeUTF(out, this.defaultDecisionTaskJudge);
		
		// The last six values, in the same order readExternal reads them.
		out.writeBoolean(this.doPPAdvance);
		out.writeBoolean(this.lightweightDocSave);
		out.writeBoolean(this.reStartInstance4BeginNode);
		StringUtil.writeUTF(out, this.postStartUIAction);
		out.writeBoolean(this.autoSubmit4DefaultOperator);
		StringUtil.writeUTF(out, this.metaKeyLookup);
	}

	/**
	 * 添加key/value，没有检查key是否重复
	 * @param key
	 * @param value
	 */
	public void addValue(String key, String value, String linkKey, String linkValue){
		// Builds one item owned by this setting and stores all four strings on it as given, then
		// appends it to the collection.
		BillMetaWorkflowSettingItem item = new BillMetaWorkflowSettingItem(this);
		item.Key = key;
		item.Value = value;
		item.LinkKey = linkKey;
		item.LinkValue = linkValue;
		this.Add(item);
	}
	
	/**
	 * 通过key获取value
	 * @param key
	 * @return 
	 */
	public String getValue(String key)
	{
		// Looks the item up by key through the base collection. A missing key returns an empty
		// string rather than null, so callers cannot tell a missing key from an item whose Value
		// is empty.
		BillMetaWorkflowSettingItem item = this.Item(key);
		if(item != null)
		{
			return item.Value;
		}
		
		return "";
	}
	
	/**
	 * Same lookup as getValue, but returns the item's LinkKey, or an empty string when no item has
	 * the key.
	 */
	public String getLinkKey(String key)
	{
		BillMetaWorkflowSettingItem item = this.Item(key);
		if(item != null)
		{
			return item.LinkKey;
		}
		
		return "";
	}
	
	/**
	 * Same lookup as getValue, but returns LinkValue, or an empty string when no item has the key.
	 */
	public String getLinkValue(String key)
	{
		BillMetaWorkflowSettingItem item = this.Item(key);
		if(item != null)
		{
			return item.LinkValue;
		}
		
		return "";
	}

	public boolean isUseAccpetMode() {
		return useAccpetMode;
	}

	public void setUseAccpetMode(boolean useAccpetMode) {
		this.useAccpetMode = useAccpetMode;
	}
	
	public boolean isUseRouteLock() {
		return this.useRouteLock;
	}

	public void setUseRouteLock(boolean useRouteLock) {
		this.useRouteLock = useRouteLock;
	}

	public int getMinTime() {
		return minTime;
	}

	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}

	public int getLowSize() {
		return lowSize;
	}

	public void setLowSize(int lowSize) {
		this.lowSize = lowSize;
	}

	public int getHighSize() {
		return highSize;
	}

	public void setHighSize(int highSize) {
		this.highSize = highSize;
	}

	public String getStartCondition() {
		return startCondition;
	}

	public void setStartCondition(String startCondition) {
		this.startCondition = startCondition;
	}

	public void setBeginNodeCreateWorkItem(boolean beginNodeCreateWorkItem) {
		this.beginNodeCreateWorkItem = beginNodeCreateWorkItem;
	}

	public boolean isBeginNodeCreateWorkItem() {
		return beginNodeCreateWorkItem;
	}

	public void setEndNodeCreateWorkItem(boolean endNodeCreateWorkItem) {
		this.endNodeCreateWorkItem = endNodeCreateWorkItem;
	}

	public boolean isEndNodeCreateWorkItem() {
		return endNodeCreateWorkItem;
	}

	public boolean isAutoRetrieveWorkItem() {
		return autoRetrieveWorkItem;
	}

	public void setAutoRetrieveWorkItem(boolean b) {
		this.autoRetrieveWorkItem = b;
	}
	
	public void setReStartInstance4BeginNode(boolean b){
		this.reStartInstance4BeginNode = b;
	}

	public EWorkflowTriggerProcessType getTriggerProcessType() {
		return triggerProcessType;
	}

	/**
	 * Stores the value as given, with no check; both writers later convert it to text.
	 */
	public void setTriggerProcessType(EWorkflowTriggerProcessType triggerProcessType) {
		this.triggerProcessType = triggerProcessType;
	}

	public String getPostCreateWorkItemTrigger() {
		return postCreateWorkItemTrigger;
	}

	public void setPostCreateWorkItemTrigger(String postCreateWorkItemTrigger) {
		this.postCreateWorkItemTrigger = postCreateWorkItemTrigger;
	}

	public String getPostFinishWorkItemTrigger() {
		return postFinishWorkItemTrigger;
	}

	public void setPostFinishWorkItemTrigger(String postFinishWorkItemTrigger) {
		this.postFinishWorkItemTrigger = postFinishWorkItemTrigger;
	}
	
	public String getWorkflowPreProcessClass() {
		return workflowPreProcessClass;
	}

	public void setWorkflowPreProcessClass(String workflowPreProcessClass) {
		this.workflowPreProcessClass = workflowPreProcessClass;
	}

	public String getDefaultAuditAction() {
		return defaultAuditAction;
	}

	public void setDefaultAuditAction(String defaultAuditAction) {
		this.defaultAuditAction = defaultAuditAction;
	}

	public String getDefaultDecisionTaskAction() {
		return defaultDecisionTaskAction;
	}

	public void setDefaultDecisionTaskAction(String defaultDecisionTaskAction) {
		this.defaultDecisionTaskAction = defaultDecisionTaskAction;
	}
	
	public String getDefaultDataMapAction() {
		return defaultDataMapAction;
	}

	public void setDefaultDataMapAction(String defaultDataMapAction) {
		this.defaultDataMapAction = defaultDataMapAction;
	}	

	public String getDefaultVoteTaskAction() {
		return defaultVoteTaskAction;
	}

	public void setDefaultVoteTaskAction(String defaultVoteTaskAction) {
		this.defaultVoteTaskAction = defaultVoteTaskAction;
	}	
	
	public String getDefaultAuditJudge() {
		return defaultAuditJudge;
	}

	public void setDefaultAuditJudge(String defaultAuditJudge) {
		this.defaultAuditJudge = defaultAuditJudge;
	}
	
	public String getDefaultDecisionTaskJudge() {
		return defaultDecisionTaskJudge;
	}

	public void setDefaultDecisionTaskJudge(String defaultDecisionTaskJudge) {
		this.defaultDecisionTaskJudge = defaultDecisionTaskJudge;
	}	
	
	public boolean isDoPPAdvance() {
		return doPPAdvance;
	}

	public void setDoPPAdvance(boolean doPPAdvance) {
		this.doPPAdvance = doPPAdvance;
	}	
	
	public boolean isLightweightDocSave() {
		return lightweightDocSave;
	}

	public void setLightweightDocSave(boolean lightweightDocSave) {
		this.lightweightDocSave = lightweightDocSave;
	}	
	
	public boolean isReStartInstance4BeginNode() {
		return this.reStartInstance4BeginNode;
	}
	
	public String getPostStartUIAction() {
		return this.postStartUIAction;
	}

	public void setPostStartUIAction(String action) {
		this.postStartUIAction = action;
	}	
	
	public void setAutoSubmit4DefaultOperator(boolean flag) {
		this.autoSubmit4DefaultOperator = flag;
	}
	
	public boolean isAutoSubmit4DefaultOperator() {
		return this.autoSubmit4DefaultOperator;
	}	
	
	public void setMetaKeyLookup(String lookupFieldKey) {
		this.metaKeyLookup = lookupFieldKey;
	}
	
	public String getMetaKeyLookup() {
		return this.metaKeyLookup;
	}	
	
	/**
	 * Copies every scalar option from src by plain assignment, so the strings are shared by
	 * reference, which is enough because Java strings are immutable. The three child objects are
	 * rebuilt below rather than shared.
	 */
	public void copyFrom(BillMetaWorkflowSetting src)
	{
		this.useAccpetMode = src.useAccpetMode;
		this.useRouteLock = src.useRouteLock;
		
		this.minTime  = src.minTime;
		this.lowSize  = src.lowSize;      
		this.highSize = src.highSize;     
		this.startCondition = src.startCondition; 
		this.beginNodeCreateWorkItem = src.beginNodeCreateWorkItem;
		this.endNodeCreateWorkItem =   src.endNodeCreateWorkItem;
		this.autoRetrieveWorkItem =	src.autoRetrieveWorkItem; 
		this.triggerProcessType    =   src.triggerProcessType;  
		
		this.postCreateWorkItemTrigger = src.postCreateWorkItemTrigger;
		this.postFinishWorkItemTrigger = src.postFinishWorkItemTrigger;
		this.workflowPreProcessClass = src.workflowPreProcessClass;
		this.defaultAuditAction     = src.defaultAuditAction; 
		this.defaultDecisionTaskAction = src.defaultDecisionTaskAction;
		this.defaultDataMapAction =  src.defaultDataMapAction;
		this.defaultVoteTaskAction = src.defaultVoteTaskAction;
		this.defaultAuditJudge        = src.defaultAuditJudge;
		this.defaultDecisionTaskJudge = src.defaultDecisionTaskJudge;
		this.doPPAdvance		= src.doPPAdvance;   
		this.lightweightDocSave  = src.lightweightDocSave;
		this.reStartInstance4BeginNode = src.reStartInstance4BeginNode;
		this.postStartUIAction = src.postStartUIAction;
		this.autoSubmit4DefaultOperator = src.autoSubmit4DefaultOperator;
		this.metaKeyLookup = src.metaKeyLookup;
		
		// A null child in src gives a null child here. Otherwise a fresh child owned by this
		// instance copies the source's content, so the two settings never share child objects.
		if(src.FuncExtends == null){
			this.FuncExtends = null;
		}else{
			this.FuncExtends = new BillMetaWorkflowFunExtends(this);
			this.FuncExtends.copyFrom(src.FuncExtends);
		}
		
		if(src.DocExtends == null){
			this.DocExtends = null;
		}else{
			this.DocExtends = new BillMetaWorkflowDocumentExtends(this);
			this.DocExtends.copyFrom(src.DocExtends);
		}
		
		if(src.DicCollection == null){
			this.DicCollection = null;
		}else{
			this.DicCollection = new BillMetaWorkflowDicCollection(this);
			this.DicCollection.copyFrom(src.DicCollection);
		}
	}	
}
