/*
 * Runs Lua scripts through a native engine and builds, once per process, the Lua prelude that lets
 * scripts call members of Java-side controls. The first constructor that runs with the native
 * library loaded builds the prelude. It is fixed Lua text declaring FFI bindings, an AxObject
 * metatype, constants and member tables per control, followed by extra member tables generated
 * from a JSON file. At run time the metatype looks up a member by the short class name of the
 * object and the member name, and the entry's one-letter type codes decide which native call
 * function runs and how many arguments are required. Each instance holds at most one native
 * handle: loadScript opens it and runs the prelude, release closes it, and runScript, bindObject
 * and hasFunction do nothing (or return false) while no handle is open.
 */
package axis.core.script;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances share the static prelude text and generated table, but each keeps its own context and
 * its own handle from open().
 */
public class axScript {

	/**
	 * Lua source generated from the JSON member file by buildMethodTable, or null when the file
	 * could be read from neither location; it is appended to the end of the prelude.
	 */
	private static String methodTable;
	/**
	 * Set to 1 after the first table-building attempt even when that attempt returned null, so
	 * later constructors in the same process do not retry a missing or unreadable JSON file.
	 */
	private static int    tableLoaded;
	/**
	 * Complete prelude text, built once and reused by every later loadScript; it stays null while
	 * the native library is not loaded, because the constructor returns before building it.
	 */
	private static String luaScript;
	/**
	 * True only when the static block loaded the native library; every native call in this class
	 * is reached only after this flag has been checked, either directly or through scriptHandle.
	 */
	private static boolean libLoaded;
	static {
		// The library is loaded only when the primary ABI string contains "arm", which matches
		// "armeabi", "armeabi-v7a" and "arm64-v8a"; on other ABIs libLoaded stays false and
		// instances do nothing.
		if (Build.CPU_ABI.contains("arm")) {
			// If loading throws, the error escapes the static initializer and the class fails to
			// initialize, so libLoaded is set only after a load that succeeded.
			System.loadLibrary("axScript");
			libLoaded = true;
		}
	}
	/**
	 * Read only by readJsonTable's asset fallback; it stays null for instances created without the
	 * native library.
	 */
	private Context context;
	/**
	 * Native handle returned by open(), or -1 when no engine is open; -1 is the sentinel that
	 * release and every wrapper compare against.
	 */
	private int scriptHandle;
	/**
	 * Prepares the shared prelude but opens no engine, so loadScript must run before runScript,
	 * bindObject or hasFunction have any effect. The folder names the directory under external
	 * storage that is searched first for tab/methodTable.json.
	 */
	public axScript(Context ctx, String folder) {
		// Set before the library check so that an instance on an unsupported CPU still reports no
		// handle to the wrappers.
		scriptHandle = -1;
		if (!libLoaded) return;
		// Must be assigned before buildMethodTable runs, because its asset fallback reads this
		// field; with a null context that fallback would throw and the table would quietly become
		// null.
		context = ctx;
		// Only the first qualifying constructor reads the JSON; folder arguments passed to later
		// constructors are ignored because the result is cached statically.
		if (tableLoaded == 0 && methodTable == null) {
			// May return null; the prelude is then built without any generated tables.
			methodTable = buildMethodTable(folder, "methodTable.json", ctx);
			tableLoaded = 1;
		}
		
		// The table step above runs first so that its output is available to append at the end of
		// this block; after this block runs, the cached text is never rebuilt.
		if (luaScript == null) {
			StringBuilder sb = new StringBuilder();
			// The prelude requires the ffi and bit modules as LuaJIT provides them; every later
			// declaration depends on ffi.
			sb.append("local ffi = require(\"ffi\")\nlocal bit = require(\"bit\")\n");
			sb.append("-- Call Log\n");
			// Declares the platform log function so that scripts can log straight to logcat
			// without calling back into Java.
			sb.append("ffi.cdef[[\n\tint __android_log_print(int prio, const char *tag,  const char *fmt, ...);\n]]\n");
			sb.append("AxLog = {}\n");
			// A __call metamethod makes the empty AxLog table callable, so scripts write
			// AxLog("text"); the message goes through ffi.string, so it must be a Lua string or a
			// char pointer.
			sb.append("setmetatable(AxLog, {\n");
			sb.append("	__call = function(self, logString)\n");
			// Priority 3 is the debug level in Android's log priorities and the tag is "Lua"; the
			// fixed "%s" format keeps percent signs in the message from being read as format
			// directives.
			sb.append("	ffi.C.__android_log_print(3, ffi.string(\"Lua\"), \"%s\", ffi.string(logString))\n");
			sb.append("	end\n");
			sb.append("})\n");
			sb.append("ffi.cdef[[\n");
			// jobject is declared as an opaque pointer; the Lua code shown only carries it and
			// never dereferences it.
			sb.append("typedef void*           jobject;\n");
			sb.append("typedef struct _Object AxObject;\n");
			// The field order and types must match the native struct exactly, because the FFI
			// reads each function pointer at the offset these declarations imply.
			sb.append("struct _Object {\n");
			sb.append("	jobject object;\n");
			// Returns the Java class name as a C string, which the metatype converts with
			// ffi.string and reduces to its last segment.
			sb.append("	const char* (*GetClassName)(struct _Object*);\n");
			// Each call function takes the object, the Java method name, the argument type string
			// and the argument count as a double, then the variadic arguments; only
			// CallNumberMethod also receives the return code, so one entry point serves I, F, D
			// and L.
			sb.append("	AxObject*	(*CallObjectMethod)(struct _Object*, const char*, const char*, double, ...);\n");
			sb.append("	const char* (*CallStringMethod)(struct _Object*, const char*, const char*, double, ...);\n");
			sb.append("	double		(*CallNumberMethod)(struct _Object*, const char*, const char*, const char*, double, ...);\n");
			sb.append("	void		(*CallVoidMethod)(struct _Object*, const char*, const char*, double, ...);\n");
			// Returns an int rather than a bool; callMethod turns it into a Lua boolean.
			sb.append("	int		(*CallBooleanMethod)(struct _Object*, const char*, const char*, double, ...);\n");
			sb.append("	int		lua;\n");
			sb.append("};\n");
			// Native error reporter used for unknown controls, unknown members and wrong argument
			// counts; it receives the object, a message prefix and the offending name.
			sb.append("void callErrorMessage(struct _Object*, const char*, const char*);\n");
			sb.append("]]\n");
			// Global lookup table keyed first by short control class name, then by member name;
			// the literal entries below and the generated JSON tables fill it, and the metatype
			// consults it on every member access.
			sb.append("method = {}\n");
			// Returns the last dot-separated segment of a class name, e.g. "com.example.ui.axEdit"
			// gives "axEdit"; the loop keeps overwriting strRet so the final match wins, and a
			// name with no segments yields "".
			sb.append("local function getControlName(className)\n");
			sb.append("	strRet = \"\"\n");
			sb.append("	for str in string.gmatch(className, \"([^.]+)\") do\n");
			sb.append("		strRet = str\n");
			sb.append("	end\n");
			sb.append("\treturn strRet\n");
			sb.append("end\n");
			// Dispatches on the one-letter return code; codes with no branch here, such as C, A or
			// an empty string, fall through and the Lua caller receives nil.
			sb.append("local function callMethod(realSelf, methodName, argType, retType, argCount, ...)\n");
			sb.append("		if retType == \"V\" then\n");
			// The void branch discards any result, so a V method gives the script nothing back.
			sb.append("			realSelf.CallVoidMethod(realSelf, methodName, argType, argCount, unpack({...}))\n");
			// All four numeric codes arrive as a single Lua number through CallNumberMethod, the
			// one call that is also handed retType.
			sb.append("		elseif retType == \"I\" or  retType == \"F\" or  retType == \"D\" or  retType == \"L\" then\n");
			sb.append("			return realSelf.CallNumberMethod(realSelf, methodName, argType, retType, argCount, unpack({...}))\n");
			sb.append("		elseif retType == \"S\" then\n");
			sb.append("			local strRet = realSelf.CallStringMethod(realSelf, methodName, argType, argCount, unpack({...}))\n");
			// A NULL char pointer compares equal to nil under the FFI, so a null Java string
			// reaches the script as nil instead of making ffi.string fail.
			sb.append("			if strRet == nil then\n");
			sb.append("				return nil\n");
			sb.append("			else\n");
			sb.append("				return ffi.string(strRet)\n");
			sb.append("			end\n");
			// The result is an AxObject pointer, so the same metatype applies to it and its
			// members resolve through method under its own class name.
			sb.append("		elseif retType == \"O\" then\n");
			sb.append("			return realSelf.CallObjectMethod(realSelf, methodName, argType, argCount, unpack({...}))\n");
			sb.append("		elseif retType == \"Z\" then\n");
			// The native result is an int; only exactly 1 becomes true, and any other value,
			// including other non-zero ints, becomes false.
			sb.append("	   		local bRet = realSelf.CallBooleanMethod(realSelf, methodName, argType, argCount, unpack({...}))\n");
			sb.append("	   		if bRet == 1 then return true\n");
			sb.append("	   		else return false\n");
			sb.append("		end\n");
			sb.append("	end\n");
			sb.append("end\n");
			// Attaches lookup to every AxObject: reading a name that is not a real struct field
			// goes through the method table, and assigning one calls a setter. Names that are
			// struct fields, such as object, lua or GetClassName, always read the struct itself
			// and never reach these metamethods.
			sb.append("local point = ffi.metatype(\"AxObject\", {\n");
			sb.append("	__index = function(realSelf, selArg)\n");
			// A NULL object pointer compares equal to nil, so any access on it yields nil without
			// an error message.
			sb.append("\t    if realSelf == nil then\n");
			sb.append("               return\n");
			sb.append("           end\n");
			// GetClassName is a real struct field, so this read does not recurse back into
			// __index.
			sb.append("		local className = ffi.string(realSelf.GetClassName(realSelf))\n");
			sb.append("		local ctrl = getControlName(className)\n");
			sb.append("		local methodName = \"\"\n");
			sb.append("		local argType = \"\"\n");
			sb.append("		local retType = \"\"\n");
			sb.append("		local argCount = 0\n");
			// An unknown control is reported through callErrorMessage and the access yields nil.
			sb.append("		if method[ctrl] == nil then\n");
			sb.append("			ffi.C.callErrorMessage(realSelf, \"[NoSuchControlError] There is no control at method table :\", ctrl)\n");
			sb.append("		return\n");
			sb.append("		end\n");
			// A name missing from the control's table is reported the same way; an entry that
			// carries propType is treated as a property even if it also has method fields.
			sb.append("		if method[ctrl][selArg] == nil then\n");
			sb.append("			ffi.C.callErrorMessage(realSelf,\"[NoSuchMethodError] There is no method nor property at method table :\", selArg)\n");
			sb.append("			return\n");
			sb.append("		end\n");
			// Properties are read eagerly: obj.text immediately calls Java method "lu_gettext"
			// with an empty argType and zero arguments and returns its value, rather than
			// returning a function.
			sb.append("		if method[ctrl][selArg].propType ~= nil then\n");
			sb.append("			methodName = \"lu_get\" .. selArg\n");
			sb.append("			retType = method[ctrl][selArg].propType\n");
			sb.append("			return callMethod(realSelf, methodName, argType, retType, argCount)\n");
			sb.append("		end\n");
			// Methods yield a closure, so obj:refresh() first fetches the closure and then calls
			// it with obj as self; the closure fills in the outer locals methodName, argType,
			// retType and argCount on each call.
			sb.append("		return function(self, ...)\n");
			sb.append("			methodName = \"lu_\" .. selArg\n");
			sb.append("			argType = method[ctrl][selArg].argType\n");
			sb.append("			retType = method[ctrl][selArg].returnType\n");
			sb.append("			argCount = string.len(argType)\n");
			// The required count is the length of the type string, e.g. "LSI" needs exactly three
			// arguments after self. Writing obj.send(1, "x") instead of obj:send(1, "x") shifts 1
			// into self and leaves one argument for a two-code "LS", so the check reports the
			// error.
			sb.append("			if #{...} ~= argCount then\n");
			sb.append("				ffi.C.callErrorMessage(realSelf,\"[Argument Error] Wrong argument count or use '.' instead of ':' when call method :\", selArg)\n");
			sb.append("				return\n");
			sb.append("			end\n");
			sb.append("			return callMethod(realSelf, methodName, argType, retType, argCount, unpack({...}))\n");
			sb.append("		end\n");
			sb.append("	end,\n");
			// Assigning obj.text = "abc" calls Java method "lu_settext" with the property's type
			// code and exactly one argument, and produces no value.
			sb.append("	__newindex = function(realSelf, key, value)\n");
			sb.append("\t    if realSelf == nil then\n");
			sb.append("               return\n");
			sb.append("           end\n");
			// The setter repeats the control lookup from __index because the two metamethods share
			// no state.
			sb.append("		local className = ffi.string(realSelf.GetClassName(realSelf))\n");
			sb.append("		local ctrl = getControlName(className)\n");
			sb.append("		if method[ctrl] == nil then\n");
			sb.append("			ffi.C.callErrorMessage(realSelf, \"[NoSuchControlError] There is no control at method table :\", ctrl)\n");
			sb.append("			return\n");
			sb.append("		end\n");
			sb.append("		if method[ctrl][key] == nil then\n");
			sb.append("			ffi.C.callErrorMessage(realSelf, \"[NoSuchMethodError] There is no property at method table :\", key)\n");
			sb.append("			return\n");
			sb.append("		end\n");
			sb.append("		local argType = method[ctrl][key].propType\n");
			// The setter name is "lu_set" followed by the key, e.g. key "visible" on an axEdit
			// calls "lu_setvisible" with argType "Z" and count 1.
			sb.append("		realSelf.CallVoidMethod(realSelf, \"lu_set\"..key, argType, 1, value)\n");
			sb.append("	end\n");
			sb.append("})\n");
			// Resolves a dotted name such as "string.format" from _G one table at a time and
			// returns true only when the final value is a function; a non-table step returns
			// false, an empty name leaves f as _G and returns false, and a non-string name fails
			// the assert.
			sb.append("function findfunction(name)\n");
			sb.append("  assert(type(name) == \"string\")\n");
			sb.append("  local f=_G\n");
			sb.append("  for v in name:gmatch(\"[^%.]+\") do\n");
			sb.append("    if type(f) ~= \"table\" then\n");
			sb.append("       return false\n");
			sb.append("    end\n");
			sb.append("    f=f[v]\n");
			sb.append("  end\n");
			sb.append("  if type(f) == \"function\" then\n");
			sb.append("    return true\n");
			sb.append("  else\n");
			sb.append("    return false\n");
			sb.append("  end\n");
			sb.append("end\n");
			// Reference for the one-letter codes used in argType, returnType and propType;
			// toSignature can also produce V for void and A for array.
			sb.append("--int : I\n");
			sb.append("--String : S\n");
			sb.append("--float : F\n");
			sb.append("--long : L\n");
			sb.append("--double : D\n");
			sb.append("--char : C\n");
			sb.append("--object : O\n");
			sb.append("--boolean : Z\n");
			// Named numeric constants become plain Lua globals for scripts to pass as arguments;
			// LEFTPOS through YCENTERPOS are distinct powers of two (1, 2, 4, 8, 16, 32), while
			// USERPOS and FULLPOS are negative.
			sb.append("--constant\n");
			sb.append("\tNORMALVIEW = 0\n");
			sb.append("\tPOPUPVIEW  = 1\n");
			sb.append("\tDIALOGVIEW = 2\n");
			sb.append("   CANCELDIALOGVIEW = 3\n");
			sb.append("\tUSERPOS\t   = -2\n");
			sb.append("\tFULLPOS\t   = -1\n");
			sb.append("\tCENTERPOS  = 0\n");
			sb.append("\tLEFTPOS\t   = 1\n");
			sb.append("\tRIGHTPOS   = 2\n");
			sb.append("\tTOPPOS\t   = 4\n");
			sb.append("\tBOTTOMPOS  = 8\n");
			sb.append("\tXCENTERPOS = 16\n");
			sb.append("\tYCENTERPOS = 32\n");
			sb.append("\tBUILDERFORM = 1\n");
			sb.append("\tCUSTOMFORM = 2\n");
			sb.append("\tMETRICSWIDTH = 1\n");
			sb.append("\tMETRICSHEIGHT = 2\n");
			sb.append("\tINTRIGGER   = 1\n");
			sb.append("\tOUTTRIGGER  = 2\n");
			sb.append("\tALLTRIGGER  = 3\n");
			sb.append("\tOKMSGBOX    = 1\n");
			sb.append("\tYESNOMSGBOX = 2\n");
			sb.append("\tFADEANIMATION  = 1\n");
			sb.append("\tZOOMANIMATION  = 2\n");
			sb.append("\tSLIDEANIMATION = 3\n");
			sb.append("\tDROPANIMATION  = 4\n");
			sb.append("\tFLIPANIMATION  = 5\n");
			sb.append("\tCURLANIMATION  = 6\n");
			sb.append("\tROTATEANIMATION = 7\n");
			sb.append("\tNONEEFFECT = 0\n");
			sb.append("\tBOUNCEEFFECT = 1\n");
			sb.append("\tOVERSHOOTEFFECT = 2\n");
			sb.append("\tACCELERATEEFFECT = 3\n");
			sb.append("\tDECELERATEEFFECT = 4\n");
			sb.append("\tOPEQUAL = 1\n");
			sb.append("\tOPNOTEQUAL = 2\n");
			sb.append("\tOPGREATER = 3\n");
			sb.append("\tOPEGREATER = 4\n");
			sb.append("\tOPLESS = 5\n");
			sb.append("\tOPELESS = 6\n");
			sb.append("\tPORTRAIT = 0\n");
			sb.append("\tLANDSCAPE = 1\n");
			sb.append("\tINITGRID = 0\n");
			sb.append("\tADDTOP = 1\n");
			sb.append("\tADDBOTTOM = 2\n");
			sb.append("\tFONT_NONE = 0\n");
			sb.append("\tFONT_NORMAL = 1\n");
			sb.append("\tFONT_ITALIC = 2\n");
			sb.append("\tFONT_BOLD = 3\n");
			sb.append("\tFONT_ITALIC_BOLD = 4\n\n");
			// Built-in member tables start here; each entry has either returnType plus argType,
			// making it a method, or propType, making it a property, and that choice decides how
			// __index treats the name.
			sb.append("\tmethod[\"axForm\"] = {\n");
			sb.append("	--\tmethod\n");
			// An empty argType means zero arguments, so obj:close() must be called with nothing
			// after self.
			sb.append("		[\"close\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"runScript\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("		[\"clear\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"changeForm\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"send\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LS\"\n");
			sb.append("		},\n");
			sb.append("		[\"send2\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LSI\"\n");
			sb.append("		},\n");
			sb.append("		[\"getFormName\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"getParent\"] = {\n");
			sb.append("			returnType = \"O\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"getMain\"] = {\n");
			sb.append("			returnType = \"O\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"getObject\"] = {\n");
			sb.append("			returnType = \"O\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"setOnSend\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"getOnSend\"] = {\n");
			sb.append("			returnType = \"Z\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"getAbsCoord\"] = {\n");
			sb.append("			returnType = \"I\",\n");
			sb.append("			argType = \"SI\"\n");
			sb.append("		},\n");
			sb.append("		[\"setAnimation\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"III\"\n");
			sb.append("		},\n");
			sb.append("		[\"commitAnimation\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"OLIS\"\n");
			sb.append("		},\n");
			sb.append("		[\"triggerAndRun\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"ISSSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"messageBoxAndRun\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"IISSSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"setRtsOn\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"setLayout\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"setDefaultLayout\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"smoothScrollX\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"IZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"smoothScrollY\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"IZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"restoreView\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"runCustomMethod\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("		[\"runParentObjectMethod\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			// Property entries carry only propType; reading one calls lu_get plus its name and
			// assigning one calls lu_set plus its name.
			sb.append("	--\tproperty\n");
			sb.append("		[\"meStartX\"] = {\n");
			sb.append("			propType = \"I\"\t\t},\n");
			sb.append("		[\"meStartY\"] = {\n");
			sb.append("			propType = \"I\"\t\t},\n");
			sb.append("		[\"meEndX\"] = {\n");
			sb.append("			propType = \"I\"\t\t},\n");
			sb.append("		[\"meEndY\"] = {\n");
			sb.append("			propType = \"I\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			// Single-line entries are equivalent to the multi-line ones; the tab characters inside
			// the string are ordinary Lua whitespace.
			sb.append("		[\"scrollX\"] = {\t\t\tpropType = \"I\"\t\t},\n");
			sb.append("		[\"scrollY\"] = {\t\t\tpropType = \"I\"\t\t},\n");
			sb.append("	}\n");
			// axSystem has no property entries, so each of its names must be called as a method
			// with ':'.
			sb.append("	method[\"axSystem\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"createWindow\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			// "SLLLLLLL" has eight codes, so createWindow needs exactly eight arguments after
			// self: one string followed by seven longs.
			sb.append("			argType = \"SLLLLLLL\"\n");
			sb.append("		},\n");
			sb.append("		[\"push\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("		[\"pop\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"messageBox\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("		[\"trigger\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"getMetrics\"] = {\n");
			sb.append("			returnType = \"I\",\n");
			sb.append("			argType = \"I\"\n");
			sb.append("		},\n");
			sb.append("		[\"toast\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"getAccount\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"setValue\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SSSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"getValue\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"SSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"deleteValue\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"deleteGroup\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("		[\"deleteFile\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"setValueForUser\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SSSSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"getValueForUser\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"SSSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"deleteValueForUser\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SSSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"deleteGroupForUser\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"deleteFileForUser\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("		[\"delHistory\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"IS\"\n");
			sb.append("		},\n");
			// This second delHistory entry is identical to the one above; in a Lua table
			// constructor a repeated key keeps the last value, so the table still ends up with one
			// delHistory entry.
			sb.append("		[\"delHistory\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"IS\"\n");
			sb.append("		},\n");
			sb.append("		[\"clearHistory\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"I\"\n");
			sb.append("		},\n");
			sb.append("		[\"getHistory\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"IZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"addHistory\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"addHistoryWithType\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"ISI\"\n");
			sb.append("		},\n");
			sb.append("		[\"getCodeType\"] = {\n");
			sb.append("			returnType = \"I\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"getCodeName\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"goPreviousForm\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"saveCloudString\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("		[\"saveCloudData\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"saveCloudFloat\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SF\"\n");
			sb.append("		},\n");
			sb.append("		[\"saveCloudBool\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"saveCloudInt\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SI\"\n");
			sb.append("		},\n");
			sb.append("		[\"loadCloudString\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("		[\"loadCloudData\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"loadCloudFloat\"] = {\n");
			sb.append("			returnType = \"F\",\n");
			sb.append("			argType = \"SF\"\n");
			sb.append("		},\n");
			sb.append("		[\"loadCloudBool\"] = {\n");
			sb.append("			returnType = \"Z\",\n");
			sb.append("			argType = \"SZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"loadCloudInt\"] = {\n");
			sb.append("			returnType = \"I\",\n");
			sb.append("			argType = \"SI\"\n");
			sb.append("		},\n");
			sb.append("		[\"setOrientation\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"I\"\n");
			sb.append("		},\n");
			sb.append("		[\"runTTS\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			// pushObj takes a string and an object; popObj takes a string and returns O, which
			// callMethod passes back as an AxObject with the metatype attached.
			sb.append("		[\"pushObj\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SO\"\n");
			sb.append("		},\n");
			sb.append("		[\"popObj\"] = {\n");
			sb.append("			returnType = \"O\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"encString\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"decString\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"setValueDefault\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SSSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"getValueDefault\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"SSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"deleteValueDefault\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SSS\"\n");
			sb.append("		},\n");
			sb.append("		[\"deleteGroupDefault\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("		[\"deleteFileDefault\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"getFullCode\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"translate\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("	}\n");
			sb.append("	method[\"axLogin\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"getUser\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"getTerm\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"getName\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("	}\n");
			sb.append("	method[\"axEdit\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"clear\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"blink\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"ZL\"\n");
			sb.append("		},\t\t[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setFocus\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setInsets\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"IIII\"\n");
			sb.append("		},\n");
			sb.append("		[\"clearFocus\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"text\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"data\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"textColor\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"image\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("	}\n");
			sb.append("	method[\"axOutput\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"clear\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"blink\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"ZL\"\n");
			sb.append("		},\t\t[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"text\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"data\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"textColor\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("	}\n");
			sb.append("	method[\"axLabel\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"text\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"textColor\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"image\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("	}\n");
			sb.append("	method[\"axCheck\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setInsets\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"IIII\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"text\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"textColor\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"checked\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("	}\n");
			sb.append("	method[\"axRadio\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"getGroupName\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"text\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"textColor\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"checked\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("	}\n");
			sb.append("	method[\"axButton\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setInsets\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"IIII\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"text\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"textColor\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"image\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("	}\n");
			sb.append("	method[\"axWebView\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"navigate\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("	}\n");
			sb.append("	method[\"axImageView\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setImgObj\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"O\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("	}\n");
			sb.append("	method[\"axBox\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("	}\n");
			sb.append("	method[\"axCombo\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setListTextColor\"] = {\n");
			// returnType= without a space is the same Lua field assignment as in the other
			// entries.
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"text\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"data\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"textColor\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			// index is an L-typed property, so reading it goes through CallNumberMethod and gives
			// a Lua number.
			sb.append("		[\"index\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"image\"] = {\n");
			// A trailing comma after the last field is allowed in Lua table constructors.
			sb.append("			propType = \"S\",\n");
			sb.append("		},\n");
			sb.append("		[\"hitPos\"] = {\n");
			sb.append("			propType = \"L\",\n");
			sb.append("		},\n");
			sb.append("		[\"separator\"] = {\n");
			sb.append("			propType = \"S\",\n");
			sb.append("		},\n");
			sb.append("	}\n");
			sb.append("	method[\"axTab\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"getText\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setText\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LS\"\n");
			sb.append("		},\n");
			sb.append("		[\"isTabVisible\"] = {\n");
			sb.append("			returnType = \"Z\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setTabVisible\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"setOrderInfo\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"getOrderInfo\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"setImage\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"LS\"\n");
			sb.append("		},\n");
			sb.append("		[\"setArrowImage\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"SSIII\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"text\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"data\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"textColor\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"id\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"hitPos\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"separator\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("	}\n");
			sb.append("	method[\"axTable\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"clear\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"getText\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setText\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LS\"\n");
			sb.append("		},\n");
			sb.append("		[\"getData\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setData\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LS\"\n");
			sb.append("		},\n");
			sb.append("		[\"getHead\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setHead\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LS\"\n");
			sb.append("		},\n");
			sb.append("		[\"getBackColor\"] = {\n");
			sb.append("			returnType = \"L\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setBackColor\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"getTextColor\"] = {\n");
			sb.append("			returnType = \"L\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setTextColor\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"text\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"data\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"textColor\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"row\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"head\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"hitPos\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"rows\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("	}\n");
			// axGrid's cell-addressed members take one more L argument than axTable's, e.g.
			// getBackColor is "LL" here against "L" there, and setBackColor is "LLL" against "LL".
			sb.append("	method[\"axGrid\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"clear\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"getHead\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setHead\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LS\"\n");
			sb.append("		},\n");
			sb.append("		[\"getBackColor\"] = {\n");
			sb.append("			returnType = \"L\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"setBackColor\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LLL\"\n");
			sb.append("		},\n");
			sb.append("		[\"getTextColor\"] = {\n");
			sb.append("			returnType = \"L\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"setTextColor\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LLL\"\n");
			sb.append("		},\n");
			sb.append("		[\"getGridData\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"setGridData\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LLS\"\n");
			sb.append("		},\n");
			sb.append("		[\"isColumnVisible\"] = {\n");
			sb.append("			returnType = \"Z\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setColumnVisible\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"isCellEnable\"] = {\n");
			sb.append("			returnType = \"Z\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"setCellEnable\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LLZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"getColumnName\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"insertRow\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LS\"\n");
			sb.append("		},\n");
			sb.append("		[\"removeRow\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setDataPosition\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"I\"\n");
			sb.append("		},\n");
			sb.append("		[\"setOrderInfo\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"getOrderInfo\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"scrollToRow\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setFilter\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SSI\"\n");
			sb.append("		},\n");
			sb.append("		[\"clearFilter\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setScrollEnd\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"setBlinkColor\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"blink\"] = {\n");
			sb.append("			returnType = \"V\", \n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setColumnInsets\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LIIII\"\n");
			sb.append("		},\n");
			sb.append("		[\"sort\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"II\"\n");
			sb.append("		},\n");
			sb.append("		[\"sortWithSign\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"II\"\n");
			sb.append("		},\n");
			sb.append("		[\"setArrowImage\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"SSIII\"\n");
			sb.append("		},\n");
			sb.append("		[\"setScrollUp\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setScrollDown\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setHeadFontStyle\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"I\"\n");
			sb.append("		},\n");
			sb.append("		[\"setDataFontStyle\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"I\"\n");
			sb.append("		},\n");
			sb.append("		[\"setColumnBlink\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"LZ\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"text\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"data\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"textColor\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"row\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"head\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"hitPos\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"rows\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"column\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"columns\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"action\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"realtm\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"headerDirection\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"headerSortDirection\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"headerSortColumn\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"headerSave\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"headerPage\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"scrollX\"] = {\t\t\tpropType = \"I\"\t\t},\n");
			sb.append("		[\"scrollY\"] = {\t\t\tpropType = \"I\"\t\t},\n");
			sb.append("		[\"rtsBlink\"] = {\t\t\tpropType = \"Z\"\t\t},\n");
			sb.append("		[\"verticalLineOption\"] = {\n");
			sb.append("			propType = \"I\",\n");
			sb.append("		},\n");
			sb.append("		[\"headLineColor\"] = {\n");
			sb.append("			propType = \"L\",\n");
			sb.append("		},\n");
			sb.append("	}\n");
			// axGridEx repeats axGrid's member set and adds appendView and members for cell
			// checks, images and visibility; the two tables are separate, so editing one leaves
			// the other unchanged.
			sb.append("	method[\"axGridEx\"] = {\n");
			sb.append("	--\tmethod\n");
			sb.append("		[\"clear\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"refresh\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"getHead\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setHead\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LS\"\n");
			sb.append("		},\n");
			sb.append("		[\"getBackColor\"] = {\n");
			sb.append("			returnType = \"L\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"setBackColor\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LLL\"\n");
			sb.append("		},\n");
			sb.append("		[\"getTextColor\"] = {\n");
			sb.append("			returnType = \"L\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"setTextColor\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LLL\"\n");
			sb.append("		},\n");
			sb.append("		[\"getGridData\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"setGridData\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LLS\"\n");
			sb.append("		},\n");
			sb.append("		[\"isColumnVisible\"] = {\n");
			sb.append("			returnType = \"Z\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setColumnVisible\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"isCellEnable\"] = {\n");
			sb.append("			returnType = \"Z\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"setCellEnable\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LLZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"getColumnName\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"insertRow\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LS\"\n");
			sb.append("		},\n");
			sb.append("		[\"removeRow\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setDataPosition\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"I\"\n");
			sb.append("		},\n");
			sb.append("		[\"appendView\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SIIII\"\n");
			sb.append("		},\n");
			sb.append("		[\"isCellChecked\"] = {\n");
			sb.append("			returnType = \"Z\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"setCellChecked\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LLZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"setOrderInfo\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"getOrderInfo\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"scrollToRow\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"getCellImage\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"setCellImage\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LLS\"\n");
			sb.append("		},\n");
			sb.append("		[\"isCellVisible\"] = {\n");
			sb.append("			returnType = \"Z\",\n");
			sb.append("			argType = \"LL\"\n");
			sb.append("		},\n");
			sb.append("		[\"setCellVisible\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LLZ\"\n");
			sb.append("		},\n");
			sb.append("		[\"setFilter\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SSI\"\n");
			sb.append("		},\n");
			sb.append("		[\"clearFilter\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setScrollEnd\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"setBlinkColor\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"blink\"] = {\n");
			sb.append("			returnType = \"V\", \n");
			sb.append("			argType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"setColumnInsets\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"LIIII\"\n");
			sb.append("		},\n");
			sb.append("		[\"sort\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"II\"\n");
			sb.append("		},\n");
			sb.append("		[\"sortWithSign\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"II\"\n");
			sb.append("		},\n");
			sb.append("		[\"setArrowImage\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"SSIII\"\n");
			sb.append("		},\n");
			sb.append("		[\"setScrollUp\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setScrollDown\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setHeadFontStyle\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"I\"\n");
			sb.append("		},\n");
			sb.append("		[\"setDataFontStyle\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"I\"\n");
			sb.append("		},\n");
			sb.append("		[\"setColumnBlink\"] = {\n");
			sb.append("			returnType= \"V\",\n");
			sb.append("			argType = \"LZ\"\n");
			sb.append("		},\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"enable\"] = {\n");
			sb.append("			propType = \"Z\"\t\t},\n");
			sb.append("		[\"visible\"] = {\n");
			sb.append("			propType = \"Z\"\n");
			sb.append("		},\n");
			sb.append("		[\"text\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"data\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"backgroundColor\"] = {\n");
			sb.append("			propType = \"L\"\n");
			sb.append("		},\n");
			sb.append("		[\"textColor\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"row\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"head\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"hitPos\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"rows\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"column\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"columns\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"action\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"realtm\"] = {\t\t\tpropType = \"L\"\t\t},\n");
			sb.append("		[\"headerDirection\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"headerSortDirection\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"headerSortColumn\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"headerSave\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"headerPage\"] = {\t\t\tpropType = \"S\"\t\t},\n");
			sb.append("		[\"scrollX\"] = {\t\t\tpropType = \"I\"\t\t},\n");
			sb.append("		[\"scrollY\"] = {\t\t\tpropType = \"I\"\t\t},\n");
			sb.append("		[\"rtsBlink\"] = {\t\t\tpropType = \"Z\"\t\t},\n");
			sb.append("		[\"verticalLineOption\"] = {\n");
			sb.append("			propType = \"I\",\n");
			sb.append("		},\n");
			sb.append("		[\"headLineColor\"] = {\n");
			sb.append("			propType = \"L\",\n");
			sb.append("		},\n");
			sb.append("	}\n");
			// axCodeDialog has only properties, each read through lu_get and written through
			// lu_set with type S.
			sb.append("	method[\"axCodeDialog\"] = {\n");
			sb.append("	--\tproperty\n");
			sb.append("		[\"type\"] = {\n");
			sb.append("			propType = \"S\"\t\t},\n");
			sb.append("		[\"name\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"code\"] = {\n");
			sb.append("			propType = \"S\"\n");
			sb.append("		},\n");
			sb.append("	}\n");
			
			// Member names are used unchanged in the Java method name, so getLastCode calls
			// "lu_getLastCode".
			sb.append("	method[\"axChartView\"] = {\n");
			sb.append("		[\"requestTR\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"showSetting\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"refreshChart\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			// Returns Z, so the script receives true only when the native int result is exactly 1.
			sb.append("		[\"saveChartwithFileNamewithDescription\"] = {\n");
			sb.append("			returnType = \"Z\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("		[\"setCompareChartOptionwithRatioPriceOption\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"SS\"\n");
			sb.append("		},\n");
			sb.append("		[\"getLastCode\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"getPreRealTimePeriod\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"\"\n");
			sb.append("		},\n");
			sb.append("		[\"setMultiChartNode\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"S\"\n");
			sb.append("		},\n");
			sb.append("		[\"synchronizeMultiChartwithType\"] = {\n");
			sb.append("			returnType = \"V\",\n");
			sb.append("			argType = \"II\"\n");
			sb.append("		},\n");
			sb.append("		[\"getMinutePeriod\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"I\"\n");
			sb.append("		},\n");
			sb.append("		[\"getTickPeriod\"] = {\n");
			sb.append("			returnType = \"S\",\n");
			sb.append("			argType = \"I\"\n");
			sb.append("		},\n");
			// Closes the axChartView table; the blank line that follows separates the fixed text
			// from the generated tables.
			sb.append("\t}\n");
			sb.append("\n");
			// Generated tables come last, so a JSON control whose key matches a built-in one, such
			// as axEdit, replaces that whole table rather than adding members to it.
			if (methodTable != null)
				sb.append(methodTable);
			// Cached statically, so every instance and every later loadScript uses the same
			// prelude text.
			luaScript = sb.toString();
		}
	}
	
	/**
	 * Opens a fresh native engine and runs the prelude in it; calling it again replaces the
	 * handle, and bindObject calls made on the old handle are not repeated here.
	 */
	public void loadScript() {
		if (!libLoaded) return;
		// Release runs first so that the old handle is closed before the field is overwritten;
		// otherwise it would be lost without ever reaching close.
		release();
		scriptHandle = open();
		// runScript skips the call when open() returned -1, so a failed open leaves the instance
		// with no engine and raises no error.
		runScript(luaScript);
	}
	
	/**
	 * Calling it again once the handle is -1 does nothing, and it also works on instances without
	 * the native library, whose handle is always -1.
	 */
	public void release() {
		if (scriptHandle != -1) close(scriptHandle);
		// Reset even when close was skipped, so later wrapper calls see no engine.
		scriptHandle = -1;
	}
	
	/**
	 * Native engine lifecycle: open returns a handle, which is compared against -1 here, and close
	 * takes that same handle back.
	 */
	private native int open();
	private native void close(int handle);
	/**
	 * Maps a JSON type name to its one-letter code; names are case-sensitive, any other string,
	 * such as "boolean" or "String", gives "", and a null name throws NullPointerException. Unlike
	 * argSignature it accepts "void", which buildMethodTable substitutes when a method has no
	 * return key.
	 */
	public String toSignature(String strSign) {
		StringBuilder sb = new StringBuilder();
		if (strSign.equals("int")) {				//int : I
			sb.append("I");
		} else if (strSign.equals("string")) {			//String : S
			sb.append("S");
		} else if (strSign.equals("float")) {			//float : F
			sb.append("F");
		} else if (strSign.equals("long")) {			//long : L
			sb.append("L");
		} else if (strSign.equals("double")) {			//double : D
			sb.append("D");
		} else if (strSign.equals("char")) {			//char : C
			sb.append("C");
		} else if (strSign.equals("object")) {			//object : O
			sb.append("O");
		} else if (strSign.equals("array")) {			//array : A
			// An A or C return code is produced here, but callMethod in the prelude has no branch
			// for either, so such a method gives the script nil.
			sb.append("A");
		} else if (strSign.equals("bool")) {			//boolean : Z
			sb.append("Z");
		} else if (strSign.equals("void")) {	
			sb.append("V");		
		}
		// The builder holds at most one character, e.g. "bool" gives "Z" and "unsigned" gives "".
		return sb.toString();
	}
	/**
	 * Native execution of Lua source against one handle, reached only through runScript's handle
	 * check.
	 */
	private native void onScript(int handle, String sScript);	
	/**
	 * Passes Lua source to the open engine; with no handle (before loadScript, after release or on
	 * an unsupported CPU) the text is dropped without notice.
	 */
	public void runScript(String sScript) {
		if (scriptHandle != -1) onScript(scriptHandle, sScript);
	}
	/**
	 * Native binding of a Java object under a name for one handle.
	 */
	private native void linkObject(int handle, Object object, String sName);
	/**
	 * Nothing is recorded on the Java side, so after loadScript replaces the handle this call has
	 * to be made again to reach the new handle.
	 */
	public void bindObject(Object object, String sName) {
		if (scriptHandle != -1) linkObject(scriptHandle, object, sName);
	}
	/**
	 * Native lookup of a name for one handle, called only by hasFunction.
	 */
	private native boolean findFunction(int handle, String sName);
	/**
	 * Returns false rather than throwing when no engine is open.
	 */
	public boolean hasFunction(String sName) {
		if (scriptHandle != -1) return findFunction(scriptHandle, sName);
		else return false;
	}
	
	/**
	 * Turns the JSON member file into Lua assignments: each top-level key becomes method[key], and
	 * each member becomes a nested entry that is a method when it has an "arguments" key and a
	 * property otherwise. For {"axFoo":{"bar":{"arguments":["int","string"],"return":"bool"}}} the
	 * output is method["axFoo"] = { ["bar"] = { returnType = "Z", argType = "IS" }, }. It returns
	 * null only when the file could be neither read nor parsed.
	 */
	public String buildMethodTable(String resFolder, String controlStr, Context ctx) {
		StringBuilder stringBuilder = new StringBuilder();
		// Reads external storage root/resFolder/tab/controlStr first, then falls back to the asset
		// tab/controlStr.
		HashMap<String, Object> jsonMap = readJsonTable(resFolder, "tab", controlStr);
		if ( jsonMap == null ) {
			return null;			
		}
		// HashMap iteration order is unspecified, so control and member order in the output can
		// differ between runs; the Lua result does not depend on it because the keys are unique.
		for (Map.Entry<String, Object> titleEntry : ((jsonMap).entrySet())) {
			stringBuilder.append("method[\"");
			// Keys are escaped so that a quote or backslash in a JSON key cannot end the Lua
			// string literal early.
			stringBuilder.append(luaQuoted(titleEntry.getKey()));
			stringBuilder.append("\"] = {\n");
			
			// control method loop
			HashMap<String, HashMap<String, Object>> controlMap = (HashMap)titleEntry.getValue();
			// The control's value must have been a JSON object, or the raw cast just above throws
			// ClassCastException before this loop starts.
			for (Map.Entry<String, HashMap<String, Object>> controlEntry : (controlMap).entrySet()) {
				stringBuilder.append("\t[\"");
				stringBuilder.append(luaQuoted(controlEntry.getKey()));
				stringBuilder.append("\"] = {\n");
				
				// Each member's value must also be a JSON object; a string or number here throws
				// ClassCastException, which nothing in this class catches, so it escapes to the
				// constructor.
				HashMap<String, Object> methodMap = (HashMap)controlEntry.getValue();
				// The presence of the key alone decides the kind, so "arguments": [] gives a
				// zero-argument method with argType "".
				if (methodMap.containsKey("arguments") ) {
					// method
					stringBuilder.append("\t\t");
					stringBuilder.append("returnType = \"");
					// A missing "return" key is treated as void.
					stringBuilder.append(toSignature(methodMap.get("return") != null ? (String)methodMap.get("return") : "void"));
					stringBuilder.append("\",\n");
					stringBuilder.append("\t\t");
					stringBuilder.append("argType = \"");
					// The arguments value must be a JSON array, which toList has already turned
					// into an ArrayList; its elements are mapped in order.
					stringBuilder.append(argSignature((ArrayList)methodMap.get("arguments")));
					stringBuilder.append("\"\n");
					// Every entry ends with "}," so the enclosing table constructor stays valid
					// for any number of entries.
					stringBuilder.append("\t},\n");
				} else {
					// property
					stringBuilder.append("\t\tpropType = \"");
					// A property without a return key gets propType "", which is still non-nil in
					// Lua, so __index treats the name as a property and callMethod then returns
					// nothing because "" matches no branch.
					stringBuilder.append(toSignature(methodMap.get("return") != null ? (String)methodMap.get("return") : ""));
					stringBuilder.append("\"\n");
					stringBuilder.append("\t},\n");
				}				
			}
			// No newline follows the closing brace; Lua needs no separator between statements, so
			// the next method[...] assignment still parses.
			stringBuilder.append("}");
		}
		// An empty JSON object gives an empty string, which adds nothing to the prelude.
		return stringBuilder.toString();
	}
	
	/**
	 * Escapes text for a quoted Lua string literal: backslash, double and single quote get a
	 * backslash prefix, and control characters below 0x20 plus DEL become a three-digit decimal
	 * escape. For example a"b becomes a\"b, a tab becomes \009 and DEL becomes \127; other
	 * characters, including non-ASCII, pass through unchanged, and a null argument throws
	 * NullPointerException.
	 */
	public static String luaQuoted(String s) {
		// The capacity is only a starting size; escapes make the output longer and the builder
		// grows as needed.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x7f) {
				// Three digits are always written, so a digit that follows cannot be absorbed into
				// the escape: a newline then "5" becomes \0105, which Lua reads as code 10
				// followed by 5.
				sb.append(String.format("\\%03d", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Concatenates one code per known type name in list order, e.g. ["long","string","int"] gives
	 * "LSI". Unknown names, "void" included, add nothing, so the string can be shorter than the
	 * list, and the Lua side then expects fewer arguments because it counts the string's length.
	 */
	private String argSignature(ArrayList<String> list) {
		StringBuilder argBuilder = new StringBuilder();
		String typeName;		
		for (int i=0; i<list.size(); i++) {
			// Elements come from toList unchanged, so a non-string element such as a number fails
			// the implicit cast to String with ClassCastException.
			typeName = list.get(i);
			if (typeName.equals("int")) {				//int : I
				argBuilder.append("I");
			} else if (typeName.equals("string")) {		//String : S
				argBuilder.append("S");
			} else if (typeName.equals("float")) {		//float : F
				argBuilder.append("F");
			} else if (typeName.equals("long")) {		//long : L
				argBuilder.append("L");
			} else if (typeName.equals("double")) {		//double : D
				argBuilder.append("D");
			} else if (typeName.equals("char")) {		//char : C
				argBuilder.append("C");
			} else if (typeName.equals("object")) {		//object : O
				argBuilder.append("O");
			} else if (typeName.equals("array")) {		//array : A
				argBuilder.append("A");
			} else if (typeName.equals("bool")) {		//boolean : Z
				argBuilder.append("Z");
			}
		}
		return argBuilder.toString();
	}
	
	 /**
	  * Returns the parsed top-level object as nested HashMaps and ArrayLists, or null when neither
	  * location could be read and parsed. Any exception in the external-storage attempt, such as a
	  * missing file, a refused permission or malformed JSON, leads to the asset attempt.
	  */
	 private HashMap<String, Object> readJsonTable(String resFolder, String fileName, String controlStr) {
		HashMap<String, Object> jsonMap = null;
		try {
			String json = null;
			InputStream is;			
			try {
				// For resFolder "app" the path is the storage root followed by
				// /app/tab/methodTable.json.
				String root = Environment.getExternalStorageDirectory().getAbsolutePath();
				is = new FileInputStream(new StringBuilder(String.valueOf(root)).append("/")
						                 .append(resFolder).append("/").append(fileName).append("/")
						                 .append(controlStr).toString());
				// Sizes the buffer from available() and fills it with one read call, then decodes
				// it as UTF-8.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				json = new String(buffer, "UTF-8");
				// Parsing happens inside the inner try, so malformed JSON on external storage also
				// falls back to the bundled asset.
				jsonMap = toMap(new JSONObject(json));
			} catch (Exception e) {
				is = context.getResources().getAssets().open(new StringBuilder(String.valueOf(fileName)).append("/")
						.append(controlStr).toString());
				// The asset path leaves out resFolder: it is fileName/controlStr inside the app's
				// assets.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();

				// byte buffer into a string
				json = new String(buffer, "UTF-8");
				// If the asset is missing or cannot be parsed, the exception leaves this catch
				// block and reaches the outer catch.
				jsonMap = toMap(new JSONObject(json));
			}
		} catch ( Exception e ) {
			 // The failure is only printed; the caller gets null and the prelude is built without
			 // generated tables.
			 e.printStackTrace();
		}
	 return jsonMap;
	 }
	
	/**
	 * Recursively converts a JSON array: nested objects become HashMaps, nested arrays become
	 * ArrayLists, and other values, including JSONObject.NULL, are added as they are.
	 */
	private ArrayList<Object> toList(JSONArray array){
		ArrayList<Object> list = new ArrayList<Object>();
		for(int i = 0; i < array.length(); i++) {
			try{
				Object value = array.get(i);
				if(value instanceof JSONObject) {
					value = toMap((JSONObject)value);
					list.add(value);
				} else if(value instanceof JSONArray) {
					value = toList((JSONArray)value);
					list.add(value);
				} else {
					list.add(value);
				}
			} catch (Exception e) {
				// An element whose read throws is printed and skipped, so every later element
				// moves down one index.
				e.printStackTrace();
			}
		}
		return list;		
	}
	
	/**
	 * Mirror of toList for objects, so the whole tree holds only HashMap, ArrayList and the
	 * parser's leaf values.
	 */
	private HashMap<String, Object> toMap(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// keys() gives a raw Iterator; each key is cast to String, which org.json object keys are.
		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();
			Object value;
			try {
				value = object.get(key);
				if(value instanceof JSONObject) {
					value=toMap((JSONObject)value);
					map.put(key, value);
				} else if(value instanceof JSONArray) {
					value = toList((JSONArray)value);
					map.put(key, value);
				}else {
					map.put(key, value);
				}	
			} catch (Exception e) {
				// A key whose read throws is printed and left out of the map rather than stopping
				// the conversion.
				e.printStackTrace();
			}
		}
		// Returns an empty map for an empty object, never null.
		return map;
	}
}
