/*
 * Decodes an ABC block into the public-field structure classes by reading sections in the order
 * they occur: versions, constant pool, methods, metadata, instances, classes, scripts and method
 * bodies. Each parse helper reads exactly the bytes of one record through the shared ABCStream and
 * returns a filled object. The stream position carried between calls is the only state, so calling
 * the helpers in any other order puts every later read out of step. Traits and multinames pick
 * their payload class from a kind byte. parseABC consumes the stream and nothing here resets it,
 * so a parser is good for one parse.
 */
package com.mitator.fdt.core.abc.internal;

import com.mitator.fdt.core.abc.internal.structure.ABC;
import com.mitator.fdt.core.abc.internal.structure.CPoolInfo;
import com.mitator.fdt.core.abc.internal.structure.ClassInfo;
import com.mitator.fdt.core.abc.internal.structure.ExceptionInfo;
import com.mitator.fdt.core.abc.internal.structure.InstanceInfo;
import com.mitator.fdt.core.abc.internal.structure.ItemInfo;
import com.mitator.fdt.core.abc.internal.structure.MetadataInfo;
import com.mitator.fdt.core.abc.internal.structure.MethodBodyInfo;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.internal.structure.MultinameInfo;
import com.mitator.fdt.core.abc.internal.structure.NamespaceInfo;
import com.mitator.fdt.core.abc.internal.structure.NsSetInfo;
import com.mitator.fdt.core.abc.internal.structure.OptionDetail;
import com.mitator.fdt.core.abc.internal.structure.OptionInfo;
import com.mitator.fdt.core.abc.internal.structure.ScriptInfo;
import com.mitator.fdt.core.abc.internal.structure.StringInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.internal.structure.multinames.Multiname;
import com.mitator.fdt.core.abc.internal.structure.multinames.MultinameL;
import com.mitator.fdt.core.abc.internal.structure.multinames.QName;
import com.mitator.fdt.core.abc.internal.structure.multinames.RTQName;
import com.mitator.fdt.core.abc.internal.structure.multinames.RTQNameL;
import com.mitator.fdt.core.abc.internal.structure.multinames.TypedQName;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitClassInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitFunctionInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitMethodInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitSlotInfo;

public class ABCParserImpl implements ABCParser {

	public static ABCParser create(ABCStream stream) {
		return new ABCParserImpl(stream);
	}

	private final ABCStream stream;

	private ABCParserImpl(ABCStream stream) {
		super();
		this.stream = stream;
	}

	public ABC parseABC() {
		ABC abc = new ABC();
		// Minor version comes before major version in the byte layout; both are little-endian u16
		// values.
		abc.minorVersion = stream.readU16();
		abc.majorVersion = stream.readU16();

		abc.cPoolInfo = parseCPoolInfo();

		// Each section is a u30 count followed by that many records; a count of 0 leaves an empty
		// array.
		abc.methodCount = stream.readU30();
		abc.methodInfo = new MethodInfo[abc.methodCount];
		for (int i = 0; i < abc.methodCount; i++) {
			abc.methodInfo[i] = parseMethodInfo();
		}

		abc.metadataCount = stream.readU30();
		abc.metadataInfo = new MetadataInfo[abc.metadataCount];
		for (int i = 0; i < abc.metadataCount; i++) {
			abc.metadataInfo[i] = parseMetadataInfo();
		}

		// One classCount sizes both instanceInfo and classInfo: all instance records come first,
		// then the same number of class records, so index i in each array describes the same
		// class.
		abc.classCount = stream.readU30();
		abc.instanceInfo = new InstanceInfo[abc.classCount];
		for (int i = 0; i < abc.classCount; i++) {
			abc.instanceInfo[i] = parseInstanceInfo();
		}

		abc.classInfo = new ClassInfo[abc.classCount];
		for (int i = 0; i < abc.classCount; i++) {
			abc.classInfo[i] = parseClassInfo();
		}

		abc.scriptCount = stream.readU30();
		abc.scriptInfo = new ScriptInfo[abc.scriptCount];
		for (int i = 0; i < abc.scriptCount; i++) {
			abc.scriptInfo[i] = parseScriptInfo();
		}

		// Method bodies name their MethodInfo by index in their method field rather than by
		// position, and this count is read separately from methodCount.
		abc.methodBodyCount = stream.readU30();
		abc.methodBodyInfo = new MethodBodyInfo[abc.methodBodyCount];
		for (int i = 0; i < abc.methodBodyCount; i++) {
			abc.methodBodyInfo[i] = parseMethodBodyInfo();
		}

		return abc;
	}

	/**
	 * Constant-pool arrays are sized by their count, but reading starts at index 1. Slot 0 keeps
	 * its Java default (0, 0.0 or null), so a stored count of n yields n-1 records. For example,
	 * intCount 4 fills integers[1..3], and a count of 0 or 1 reads nothing.
	 */
	private CPoolInfo parseCPoolInfo() {
		CPoolInfo cPoolInfo = new CPoolInfo();

		cPoolInfo.intCount = stream.readU30();
		cPoolInfo.integers = new int[cPoolInfo.intCount];
		for (int i = 1; i < cPoolInfo.intCount; i++) {
			cPoolInfo.integers[i] = stream.readS32();
		}

		cPoolInfo.uintCount = stream.readU30();
		cPoolInfo.uintegers = new long[cPoolInfo.uintCount];
		for (int i = 1; i < cPoolInfo.uintCount; i++) {
			cPoolInfo.uintegers[i] = stream.readU32();
		}

		cPoolInfo.doubleCount = stream.readU30();
		cPoolInfo.doubles = new double[cPoolInfo.doubleCount];
		for (int i = 1; i < cPoolInfo.doubleCount; i++) {
			cPoolInfo.doubles[i] = stream.readD64();
		}

		cPoolInfo.stringCount = stream.readU30();
		cPoolInfo.stringInfo = new StringInfo[cPoolInfo.stringCount];
		for (int i = 1; i < cPoolInfo.stringCount; i++) {
			cPoolInfo.stringInfo[i] = parseStringInfo();
		}

		cPoolInfo.namespaceCount = stream.readU30();
		cPoolInfo.namespaceInfo = new NamespaceInfo[cPoolInfo.namespaceCount];
		for (int i = 1; i < cPoolInfo.namespaceCount; i++) {
			cPoolInfo.namespaceInfo[i] = parseNamespaceInfo();
		}

		cPoolInfo.nsSetCount = stream.readU30();
		cPoolInfo.nsSetInfo = new NsSetInfo[cPoolInfo.nsSetCount];
		for (int i = 1; i < cPoolInfo.nsSetCount; i++) {
			cPoolInfo.nsSetInfo[i] = parseNsSetInfo();
		}

		cPoolInfo.multinameCount = stream.readU30();
		cPoolInfo.multinameInfo = new MultinameInfo[cPoolInfo.multinameCount];

		// entry 0 is a placeholder QName
		MultinameInfo multinameInfo = new MultinameInfo();
		multinameInfo.kind = 7;
		QName multiname = new QName();
		// name -1 is not a valid pool index, and ns points at namespace pool slot 1; kind 7
		// matches the QName case in parseMultinameInfo.
		multiname.name = -1;
		multiname.ns = 1;
		multinameInfo.data = multiname;
		// With multinameCount 0 the array has length 0, and storing into slot 0 would throw
		// ArrayIndexOutOfBoundsException.
		if (cPoolInfo.multinameCount > 0) {
			cPoolInfo.multinameInfo[0] = multinameInfo;
		}

		for (int i = 1; i < cPoolInfo.multinameCount; i++) {
			cPoolInfo.multinameInfo[i] = parseMultinameInfo();
		}

		return cPoolInfo;
	}

	/**
	 * Reads a method signature: a parameter count, a return type index, one type index per
	 * parameter, a name index and a flags byte, followed by optional blocks chosen by flag bits.
	 */
	private MethodInfo parseMethodInfo() {
		MethodInfo methodInfo = new MethodInfo();
		methodInfo.paramCount = stream.readU30();
		methodInfo.returnType = stream.readU30();

		methodInfo.paramType = new int[methodInfo.paramCount];
		for (int i = 0; i < methodInfo.paramCount; i++) {
			methodInfo.paramType[i] = stream.readU30();
		}

		methodInfo.name = stream.readU30();
		methodInfo.flags = stream.readU8();

		// With bit 0x08 clear no option block is read and options stays null.
		if ((methodInfo.flags & 0x08) > 0) {
			methodInfo.options = parseOptionInfo();
		}

		// With bit 0x80 set, one name index per parameter follows in parameter order; otherwise
		// paramNames stays null. For example, flags 0x88 reads both blocks, the options first.
		if ((methodInfo.flags & 0x80) > 0) {
			methodInfo.paramNames = new int[methodInfo.paramCount];
			for (int i = 0; i < methodInfo.paramCount; i++) {
				methodInfo.paramNames[i] = stream.readU30();
			}
		}

		return methodInfo;
	}

	/**
	 * A metadata entry is a name index plus key/value index pairs read by parseItemInfo.
	 */
	private MetadataInfo parseMetadataInfo() {
		MetadataInfo metadataInfo = new MetadataInfo();
		metadataInfo.name = stream.readU30();

		metadataInfo.itemCount = stream.readU30();
		metadataInfo.items = new ItemInfo[metadataInfo.itemCount];
		for (int i = 0; i < metadataInfo.itemCount; i++) {
			metadataInfo.items[i] = parseItemInfo();
		}
		return metadataInfo;
	}

	private InstanceInfo parseInstanceInfo() {
		InstanceInfo instanceInfo = new InstanceInfo();
		instanceInfo.name = stream.readU30();
		instanceInfo.superName = stream.readU30();
		instanceInfo.flags = stream.readU8();

		// protectedNs is present only when flag bit 0x08 is set; otherwise no bytes are consumed
		// and it keeps its default.
		if ((instanceInfo.flags & 0x08) > 0) {
			instanceInfo.protectedNs = stream.readU30();
		}

		instanceInfo.intrfCount = stream.readU30();

		instanceInfo.interfaces = new int[instanceInfo.intrfCount];
		for (int i = 0; i < instanceInfo.intrfCount; i++) {
			instanceInfo.interfaces[i] = stream.readU30();
		}

		instanceInfo.iinit = stream.readU30();
		instanceInfo.traitCount = stream.readU30();
		instanceInfo.traits = new TraitInfo[instanceInfo.traitCount];
		for (int i = 0; i < instanceInfo.traitCount; i++) {
			instanceInfo.traits[i] = parseTraitInfo();
		}

		return instanceInfo;
	}

	private ClassInfo parseClassInfo() {
		ClassInfo classInfo = new ClassInfo();
		classInfo.cinit = stream.readU30();

		classInfo.traitCount = stream.readU30();
		classInfo.traits = new TraitInfo[classInfo.traitCount];
		for (int i = 0; i < classInfo.traitCount; i++) {
			classInfo.traits[i] = parseTraitInfo();
		}
		return classInfo;
	}

	private ScriptInfo parseScriptInfo() {
		ScriptInfo scriptInfo = new ScriptInfo();
		scriptInfo.init = stream.readU30();

		scriptInfo.traitCount = stream.readU30();
		scriptInfo.traits = new TraitInfo[scriptInfo.traitCount];
		for (int i = 0; i < scriptInfo.traitCount; i++) {
			scriptInfo.traits[i] = parseTraitInfo();
		}
		return scriptInfo;
	}

	/**
	 * Reads a method body: the stack and scope limits, then codeLength bytecode bytes copied
	 * without decoding, then the exception table and the traits.
	 */
	private MethodBodyInfo parseMethodBodyInfo() {
		MethodBodyInfo methodBodyInfo = new MethodBodyInfo();
		methodBodyInfo.method = stream.readU30();
		methodBodyInfo.maxStack = stream.readU30();
		methodBodyInfo.localCount = stream.readU30();
		methodBodyInfo.initScopeDepth = stream.readU30();
		methodBodyInfo.maxScopeDepth = stream.readU30();

		methodBodyInfo.codeLength = stream.readU30();
		methodBodyInfo.code = stream.readByteArray(methodBodyInfo.codeLength);

		methodBodyInfo.exceptionCount = stream.readU30();
		methodBodyInfo.exception = new ExceptionInfo[methodBodyInfo.exceptionCount];
		for (int i = 0; i < methodBodyInfo.exceptionCount; i++) {
			methodBodyInfo.exception[i] = parseExceptionInfo();
		}

		methodBodyInfo.traitCount = stream.readU30();
		methodBodyInfo.trait = new TraitInfo[methodBodyInfo.traitCount];
		for (int i = 0; i < methodBodyInfo.traitCount; i++) {
			methodBodyInfo.trait[i] = parseTraitInfo();
		}
		return methodBodyInfo;
	}

	private ExceptionInfo parseExceptionInfo() {
		ExceptionInfo eInfo = new ExceptionInfo();
		eInfo.from = stream.readU30();
		eInfo.to = stream.readU30();
		eInfo.target = stream.readU30();
		eInfo.excType = stream.readU30();
		eInfo.varName = stream.readU30();
		return eInfo;
	}

	/**
	 * Only the low four bits of kind choose the payload: 0 and 6 are slot-style, 1 to 3
	 * method-style, 4 class and 5 function. Any other value leaves data null and reads no payload
	 * bytes. Bit 0x40 means a metadata index list follows the payload; for example, kind 0x41
	 * reads a method payload and then the list.
	 */
	private TraitInfo parseTraitInfo() {
		TraitInfo traitInfo = new TraitInfo();

		traitInfo.name = stream.readU30();
		traitInfo.kind = stream.readU8();
		switch (traitInfo.kind & 0x0f) {
		case 0:
		case 6:
			traitInfo.data = this.parseTraitSlotInfo();
			break;
		case 1:
		case 2:
		case 3:
			traitInfo.data = this.parseTraitMethodInfo();
			break;
		case 4:
			traitInfo.data = this.parseTraitClassInfo();
			break;
		case 5:
			traitInfo.data = this.parseTraitFunctionInfo();
			break;
		}

		if ((traitInfo.kind & 0x40) > 0) {
			traitInfo.metadataCount = stream.readU30();
			traitInfo.metadata = new int[traitInfo.metadataCount];
			for (int i = 0; i < traitInfo.metadataCount; i++) {
				traitInfo.metadata[i] = stream.readU30();
			}
		}

		return traitInfo;
	}

	private TraitSlotInfo parseTraitSlotInfo() {
		TraitSlotInfo traitSlot = new TraitSlotInfo();
		traitSlot.slotID = stream.readU30();
		traitSlot.typeName = stream.readU30();
		traitSlot.vindex = stream.readU30();

		// vkind is present only when vindex is nonzero; a zero vindex reads no extra byte and
		// leaves vkind at its default.
		if (traitSlot.vindex != 0) {
			traitSlot.vkind = stream.readU8();
		}
		return traitSlot;
	}

	private TraitMethodInfo parseTraitMethodInfo() {
		TraitMethodInfo traitMethod = new TraitMethodInfo();
		traitMethod.slotID = stream.readU30();
		traitMethod.method = stream.readU30();
		return traitMethod;
	}

	private TraitClassInfo parseTraitClassInfo() {
		TraitClassInfo traitClass = new TraitClassInfo();
		traitClass.slotID = stream.readU30();
		traitClass.classi = stream.readU30();
		return traitClass;
	}

	private TraitFunctionInfo parseTraitFunctionInfo() {
		TraitFunctionInfo traitFunction = new TraitFunctionInfo();
		traitFunction.slotID = stream.readU30();
		traitFunction.function = stream.readU30();
		return traitFunction;
	}

	/**
	 * size is kept as read, while readUTF8 may drop a trailing character, so size need not match
	 * utf8.length().
	 */
	private StringInfo parseStringInfo() {
		StringInfo str = new StringInfo();
		str.size = stream.readU30();
		str.utf8 = stream.readUTF8(str.size);
		return str;
	}

	private NamespaceInfo parseNamespaceInfo() {
		NamespaceInfo ns = new NamespaceInfo();
		ns.kind = stream.readU8();
		ns.name = stream.readU30();
		return ns;
	}

	/**
	 * A namespace set is a count followed by that many namespace pool indices.
	 */
	private NsSetInfo parseNsSetInfo() {
		NsSetInfo nsSet = new NsSetInfo();
		nsSet.count = stream.readU30();
		nsSet.ns = new int[nsSet.count];
		for (int i = 0; i < nsSet.count; i++) {
			nsSet.ns[i] = stream.readU30();
		}
		return nsSet;
	}

	/**
	 * Kinds come in pairs that share a layout: 7/13 QName, 15/16 RTQName, 17/18 RTQNameL, 9/14
	 * Multiname and 27/28 MultinameL, with 29 alone as TypedQName. An unlisted kind keeps its
	 * value, leaves data null and consumes only the kind byte.
	 */
	private MultinameInfo parseMultinameInfo() {
		MultinameInfo multinameInfo = new MultinameInfo();
		multinameInfo.kind = stream.readU8();
		switch (multinameInfo.kind) {
		case 7:
		case 13:
			multinameInfo.data = this.parseQName();
			break;
		case 15:
		case 16:
			multinameInfo.data = this.parseRTQName();
			break;
		case 17:
		case 18:
			multinameInfo.data = this.parseRTQNameL();
			break;
		case 9:
		case 14:
			multinameInfo.data = this.parseMultiname();
			break;
		case 27:
		case 28:
			multinameInfo.data = this.parseMultinameL();
			break;
		case 29:
			multinameInfo.data = this.parseTypedQName();
			break;
		}
		return multinameInfo;
	}

	private QName parseQName() {
		QName multiname = new QName();
		multiname.ns = stream.readU30();
		multiname.name = stream.readU30();
		return multiname;
	}

	private RTQName parseRTQName() {
		RTQName multiname = new RTQName();
		multiname.name = stream.readU30();
		return multiname;
	}

	/**
	 * RTQNameL has no stored fields, so no bytes are read.
	 */
	private RTQNameL parseRTQNameL() {
		return new RTQNameL();
	}

	private Multiname parseMultiname() {
		Multiname multiname = new Multiname();
		multiname.name = stream.readU30();
		multiname.nsSet = stream.readU30();
		return multiname;
	}

	private MultinameL parseMultinameL() {
		MultinameL multiname = new MultinameL();
		multiname.nsSet = stream.readU30();
		return multiname;
	}

	/**
	 * The fields are read in the order baseType, count, name.
	 */
	private TypedQName parseTypedQName() {
		TypedQName multiname = new TypedQName();
		multiname.baseType = stream.readU30();
		multiname.count = stream.readU30();
		multiname.name = stream.readU30();
		return multiname;
	}

	/**
	 * Each option detail is a value index followed by a kind byte.
	 */
	private OptionInfo parseOptionInfo() {
		OptionInfo optionInfo = new OptionInfo();
		optionInfo.optionCount = stream.readU30();
		optionInfo.optionDetail = new OptionDetail[optionInfo.optionCount];
		for (int i = 0; i < optionInfo.optionCount; i++) {
			optionInfo.optionDetail[i] = this.parseOptionDetail();
		}
		return optionInfo;
	}

	private OptionDetail parseOptionDetail() {
		OptionDetail detail = new OptionDetail();
		detail.val = stream.readU30();
		detail.kind = stream.readU8();
		return detail;
	}

	private ItemInfo parseItemInfo() {
		ItemInfo itemInfo = new ItemInfo();
		itemInfo.key = stream.readU30();
		itemInfo.value = stream.readU30();
		return itemInfo;
	}

	/**
	 * Lets a caller check for bytes left over after parseABC, which itself never consults this.
	 */
	public boolean hasMoreContent() {
		return stream.hasMoreContent();
	}
}
