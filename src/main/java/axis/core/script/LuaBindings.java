/*
 * Holds a single Lua source string for a LuaJIT runtime that loads the ffi and bit modules. When
 * run, it declares C signatures for Android logging and for an AxObject struct of function
 * pointers. It then binds a metatype so that every field read or write on an AxObject is routed
 * through the global method table. That table is keyed first by the last dot-separated part of the
 * object's class name, then by member name: entries with propType are properties, and entries with
 * returnType and argType are methods. It also defines AxLog, findfunction and numeric constants as
 * globals.
 */
package axis.core.script;

/**
 * Lua 초기화 스크립트 — ffi.cdef 선언, AxObject 메타테이블(Java 측 lu_ 메서드 호출 중계),
 * 상수 정의, 컨트롤별 method/property 테이블.
 */
public class LuaBindings {
    /**
     * For a method, __index returns a closure that expects a colon call: in obj:runScript(a, b)
     * the two remaining arguments match the two letters of "SS", while obj.runScript(a, b) leaves
     * one and reports an argument error. The closure calls "lu_" plus the name. A property read
     * calls "lu_get" plus the name with no arguments, and a write calls "lu_set" plus the name
     * with propType and a count of 1. An unknown control or member goes to callErrorMessage and
     * yields nil. For return codes, Z maps only 1 to true, S turns a NULL pointer into nil, and I,
     * F, D and L share CallNumberMethod with the code passed along.
     */
    public static final String bindingScript =
        "local ffi = require(\"ffi\")\n" +
        "local bit = require(\"bit\")\n" +

        "-- Call Log\n" +
        "ffi.cdef[[\n" +
        "	int __android_log_print(int prio, const char *tag,  const char *fmt, ...);\n" +
        "]]\n" +
        "AxLog = {}\n" +
        "setmetatable(AxLog, {\n" +
        "	__call = function(self, logString)\n" +
        "	ffi.C.__android_log_print(3, ffi.string(\"Lua\"), ffi.string(logString))\n" +
        "	end\n" +
        "})\n" +
        "ffi.cdef[[\n" +
        "typedef void*           jobject;\n" +
        "typedef struct _Object AxObject;\n" +
        "struct _Object {\n" +
        "	jobject object;\n" +

        "	const char* (*GetClassName)(struct _Object*);\n" +

        "	AxObject*	(*CallObjectMethod)(struct _Object*, const char*, const char*, double, ...);\n" +
        "	const char* (*CallStringMethod)(struct _Object*, const char*, const char*, double, ...);\n" +
        "	double		(*CallNumberMethod)(struct _Object*, const char*, const char*, const char*, double, ...);\n" +
        "	void		(*CallVoidMethod)(struct _Object*, const char*, const char*, double, ...);\n" +
        "	int		(*CallBooleanMethod)(struct _Object*, const char*, const char*, double, ...);\n" +
        "	int		lua;\n" +
        "};\n" +
        "void callErrorMessage(struct _Object*, const char*, const char*);\n" +
        "]]\n" +

        "method = {}\n" +
        "local function getControlName(className)\n" +
        "	strRet = \"\"\n" +
        "	for str in string.gmatch(className, \"([^.]+)\") do\n" +
        "		strRet = str\n" +
        "	end\n" +
        "	return strRet\n" +
        "end\n" +

        "local function callMethod(realSelf, methodName, argType, retType, argCount, ...)\n" +
        "		if retType == \"V\" then\n" +

        "			realSelf.CallVoidMethod(realSelf, methodName, argType, argCount, unpack({...}))\n" +

        "		elseif retType == \"I\" or  retType == \"F\" or  retType == \"D\" or  retType == \"L\" then\n" +

        "			return realSelf.CallNumberMethod(realSelf, methodName, argType, retType, argCount, unpack({...}))\n" +

        "		elseif retType == \"S\" then\n" +

        "			local strRet = realSelf.CallStringMethod(realSelf, methodName, argType, argCount, unpack({...}))\n" +
        "			if strRet == nil then\n" +
        "				return nil\n" +
        "			else\n" +
        "				return ffi.string(strRet)\n" +
        "			end\n" +
        "		elseif retType == \"O\" then\n" +

        "			return realSelf.CallObjectMethod(realSelf, methodName, argType, argCount, unpack({...}))\n" +

        "		elseif retType == \"Z\" then\n" +

        "	   		local bRet = realSelf.CallBooleanMethod(realSelf, methodName, argType, argCount, unpack({...}))\n" +

        "	   		if bRet == 1 then return true\n" +
        "	   		else return false\n" +

        "		end\n" +
        "	end\n" +
        "end\n" +


        "local point = ffi.metatype(\"AxObject\", {\n" +
        "	__index = function(realSelf, selArg)\n" +
        "	    if realSelf == nil then\n" +
        "               return\n" +
        "           end\n" +
        "		local className = ffi.string(realSelf.GetClassName(realSelf))\n" +
        "		local ctrl = getControlName(className)\n" +
        "		local methodName = \"\"\n" +
        "		local argType = \"\"\n" +
        "		local retType = \"\"\n" +
        "		local argCount = 0\n" +
        "		if method[ctrl] == nil then\n" +
        "			ffi.C.callErrorMessage(realSelf, \"[NoSuchControlError] There is no control at method table :\", ctrl)\n" +
        "		return\n" +
        "		end\n" +
        "		if method[ctrl][selArg] == nil then\n" +
        "			ffi.C.callErrorMessage(realSelf,\"[NoSuchMethodError] There is no method nor property at method table :\", selArg)\n" +
        "			return\n" +
        "		end\n" +
        "		if method[ctrl][selArg].propType ~= nil then\n" +
        "			methodName = \"lu_get\" .. selArg\n" +
        "			retType = method[ctrl][selArg].propType\n" +
        "			return callMethod(realSelf, methodName, argType, retType, argCount)\n" +
        "		end\n" +
        "		return function(self, ...)\n" +
        "			methodName = \"lu_\" .. selArg\n" +
        "			argType = method[ctrl][selArg].argType\n" +
        "			retType = method[ctrl][selArg].returnType\n" +
        "			argCount = string.len(argType)\n" +
        "			if #{...} ~= argCount then\n" +
        "				ffi.C.callErrorMessage(realSelf,\"[Argument Error] Wrong argument count or use '.' instead of ':' when call method :\", selArg)\n" +
        "				return\n" +
        "			end\n" +
        "			return callMethod(realSelf, methodName, argType, retType, argCount, unpack({...}))\n" +
        "		end\n" +
        "	end,\n" +
        "	__newindex = function(realSelf, key, value)\n" +
        "	    if realSelf == nil then\n" +
        "               return\n" +
        "           end\n" +
        "		local className = ffi.string(realSelf.GetClassName(realSelf))\n" +
        "		local ctrl = getControlName(className)\n" +
        "		if method[ctrl] == nil then\n" +
        "			ffi.C.callErrorMessage(realSelf, \"[NoSuchControlError] There is no control at method table :\", ctrl)\n" +
        "			return\n" +
        "		end\n" +

        "		if method[ctrl][key] == nil then\n" +
        "			ffi.C.callErrorMessage(realSelf, \"[NoSuchMethodError] There is no property at method table :\", key)\n" +
        "			return\n" +
        "		end\n" +
        "		local argType = method[ctrl][key].propType\n" +
        "		realSelf.CallVoidMethod(realSelf, \"lu_set\"..key, argType, 1, value)\n" +
        "	end\n" +
        "})\n" +

        "function findfunction(name)\n" +
        "  assert(type(name) == \"string\")\n" +
        "  local f=_G\n" +
        "  for v in name:gmatch(\"[^%.]+\") do\n" +
        "    if type(f) ~= \"table\" then\n" +
        "       return false\n" +
        "    end\n" +
        "    f=f[v]\n" +
        "  end\n" +
        "  if type(f) == \"function\" then\n" +
        "    return true\n" +
        "  else\n" +
        "    return false\n" +
        "  end\n" +

        "end\n" +


        "--int : I\n" +
        "--String : S\n" +
        "--float : F\n" +
        "--long : L\n" +
        "--double : D\n" +
        "--char : C\n" +
        "--object : O\n" +
        "--boolean : Z\n" +

        "--constant\n" +
        "	NORMALVIEW = 0\n" +
        "	POPUPVIEW  = 1\n" +
        "	DIALOGVIEW = 2\n" +
        "   CANCELDIALOGVIEW = 3\n" +
        "	USERPOS	   = -2\n" +
        "	FULLPOS	   = -1\n" +
        "	CENTERPOS  = 0\n" +
        "	LEFTPOS	   = 1\n" +
        "	RIGHTPOS   = 2\n" +
        "	TOPPOS	   = 4\n" +
        "	BOTTOMPOS  = 8\n" +
        "	XCENTERPOS = 16\n" +
        "	YCENTERPOS = 32\n" +
        "	BUILDERFORM = 1\n" +
        "	CUSTOMFORM = 2\n" +
        "	METRICSWIDTH = 1\n" +
        "	METRICSHEIGHT = 2\n" +
        "	INTRIGGER   = 1\n" +
        "	OUTTRIGGER  = 2\n" +
        "	ALLTRIGGER  = 3\n" +
        "	OKMSGBOX    = 1\n" +
        "	YESNOMSGBOX = 2\n" +
        "	FADEANIMATION  = 1\n" +
        "	ZOOMANIMATION  = 2\n" +
        "	SLIDEANIMATION = 3\n" +
        "	DROPANIMATION  = 4\n" +
        "	FLIPANIMATION  = 5\n" +
        "	CURLANIMATION  = 6\n" +
        "	ROTATEANIMATION = 7\n" +
        "	NONEEFFECT = 0\n" +
        "	BOUNCEEFFECT = 1\n" +
        "	OVERSHOOTEFFECT = 2\n" +
        "	ACCELERATEEFFECT = 3\n" +
        "	DECELERATEEFFECT = 4\n" +
        "	OPEQUAL = 1\n" +
        "	OPNOTEQUAL = 2\n" +
        "	OPGREATER = 3\n" +
        "	OPEGREATER = 4\n" +
        "	OPLESS = 5\n" +
        "	OPELESS = 6\n" +
        "	PORTRAIT = 0\n" +
        "	LANDSCAPE = 1\n" +
        "	INITGRID = 0\n" +
        "	ADDTOP = 1\n" +
        "	ADDBOTTOM = 2\n" +
        "	FONT_NONE = 0\n" +
        "	FONT_NORMAL = 1\n" +
        "	FONT_ITALIC = 2\n" +
        "	FONT_BOLD = 3\n" +
        "	FONT_ITALIC_BOLD = 4\n" +
        "\n" +

        "	method[\"axForm\"] = {\n" +
        "	--	method\n" +
        "		[\"close\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"runScript\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"clear\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"changeForm\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"send\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LS\"\n" +
        "		},\n" +
        "		[\"send2\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LSI\"\n" +
        "		},\n" +
        "		[\"getFormName\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"getParent\"] = {\n" +
        "			returnType = \"O\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"getMain\"] = {\n" +
        "			returnType = \"O\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"getObject\"] = {\n" +
        "			returnType = \"O\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"setOnSend\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"Z\"\n" +
        "		},\n" +
        "		[\"getOnSend\"] = {\n" +
        "			returnType = \"Z\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"getAbsCoord\"] = {\n" +
        "			returnType = \"I\",\n" +
        "			argType = \"SI\"\n" +
        "		},\n" +
        "		[\"setAnimation\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"III\"\n" +
        "		},\n" +
        "		[\"commitAnimation\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"OLIS\"\n" +
        "		},\n" +
        "		[\"triggerAndRun\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"ISSSS\"\n" +
        "		},\n" +
        "		[\"messageBoxAndRun\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"IISSSS\"\n" +
        "		},\n" +
        "		[\"setRtsOn\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"Z\"\n" +
        "		},\n" +
        "		[\"setLayout\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"setDefaultLayout\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"smoothScrollX\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"IZ\"\n" +
        "		},\n" +
        "		[\"smoothScrollY\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"IZ\"\n" +
        "		},\n" +
        "		[\"restoreView\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"runCustomMethod\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"runParentObjectMethod\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +

        "	--	property\n" +
        "		[\"meStartX\"] = {\n" +
        "			propType = \"I\"		},\n" +
        "		[\"meStartY\"] = {\n" +
        "			propType = \"I\"		},\n" +
        "		[\"meEndX\"] = {\n" +
        "			propType = \"I\"		},\n" +
        "		[\"meEndY\"] = {\n" +
        "			propType = \"I\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"scrollX\"] = {			propType = \"I\"		},\n" +
        "		[\"scrollY\"] = {			propType = \"I\"		},\n" +
        "	}\n" +

        "	method[\"axSystem\"] = {\n" +
        "	--	method\n" +
        "		[\"createWindow\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SLLLLLLL\"\n" +
        "		},\n" +
        "		[\"push\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"pop\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"messageBox\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"trigger\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SSS\"\n" +
        "		},\n" +
        "		[\"getMetrics\"] = {\n" +
        "			returnType = \"I\",\n" +
        "			argType = \"I\"\n" +
        "		},\n" +
        "		[\"toast\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"getAccount\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"setValue\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SSSS\"\n" +
        "		},\n" +
        "		[\"getValue\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"SSS\"\n" +
        "		},\n" +
        "		[\"deleteValue\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SSS\"\n" +
        "		},\n" +
        "		[\"deleteGroup\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"deleteFile\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"setValueForUser\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SSSSS\"\n" +
        "		},\n" +
        "		[\"getValueForUser\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"SSSS\"\n" +
        "		},\n" +
        "		[\"deleteValueForUser\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SSSS\"\n" +
        "		},\n" +
        "		[\"deleteGroupForUser\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SSS\"\n" +
        "		},\n" +
        "		[\"deleteFileForUser\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"delHistory\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"IS\"\n" +
        "		},\n" +
        "		[\"delHistory\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"IS\"\n" +
        "		},\n" +
        "		[\"clearHistory\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"I\"\n" +
        "		},\n" +
        "		[\"getHistory\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"IZ\"\n" +
        "		},\n" +
        "		[\"addHistory\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"addHistoryWithType\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"ISI\"\n" +
        "		},\n" +
        "		[\"getCodeType\"] = {\n" +
        "			returnType = \"I\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"getCodeName\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"goPreviousForm\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"saveCloudString\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"saveCloudData\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SSS\"\n" +
        "		},\n" +
        "		[\"saveCloudFloat\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SF\"\n" +
        "		},\n" +
        "		[\"saveCloudBool\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SZ\"\n" +
        "		},\n" +
        "		[\"saveCloudInt\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SI\"\n" +
        "		},\n" +
        "		[\"loadCloudString\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"loadCloudData\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"loadCloudFloat\"] = {\n" +
        "			returnType = \"F\",\n" +
        "			argType = \"SF\"\n" +
        "		},\n" +
        "		[\"loadCloudBool\"] = {\n" +
        "			returnType = \"Z\",\n" +
        "			argType = \"SZ\"\n" +
        "		},\n" +
        "		[\"loadCloudInt\"] = {\n" +
        "			returnType = \"I\",\n" +
        "			argType = \"SI\"\n" +
        "		},\n" +
        "		[\"setOrientation\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"I\"\n" +
        "		},\n" +
        "		[\"runTTS\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"pushObj\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SO\"\n" +
        "		},\n" +
        "		[\"popObj\"] = {\n" +
        "			returnType = \"O\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"encString\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"decString\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"setValueDefault\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SSSS\"\n" +
        "		},\n" +
        "		[\"getValueDefault\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"SSS\"\n" +
        "		},\n" +
        "		[\"deleteValueDefault\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SSS\"\n" +
        "		},\n" +
        "		[\"deleteGroupDefault\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"deleteFileDefault\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"getFullCode\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"translate\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "	--	property\n" +
        "	}\n" +
        "	method[\"axLogin\"] = {\n" +
        "	--	method\n" +
        "		[\"getUser\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"getTerm\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"getName\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "	--	property\n" +
        "	}\n" +

        "	method[\"axEdit\"] = {\n" +
        "	--	method\n" +
        "		[\"clear\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"blink\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"ZL\"\n" +
        "		},		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setFocus\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setInsets\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"IIII\"\n" +
        "		},\n" +
        "		[\"clearFocus\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +

        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"text\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"data\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "		[\"textColor\"] = {			propType = \"L\"		},\n" +
        "		[\"image\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "	}\n" +
        "	method[\"axOutput\"] = {\n" +
        "	--	method\n" +
        "		[\"clear\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"blink\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"ZL\"\n" +
        "		},		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +

        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"text\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"data\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "		[\"textColor\"] = {			propType = \"L\"		},\n" +
        "	}\n" +

        "	method[\"axLabel\"] = {\n" +
        "	--	method\n" +
        "		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +

        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"text\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "		[\"textColor\"] = {			propType = \"L\"		},\n" +
        "		[\"image\"] = {			propType = \"S\"		},\n" +
        "	}\n" +
        "	method[\"axCheck\"] = {\n" +
        "	--	method\n" +
        "		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setInsets\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"IIII\"\n" +
        "		},\n" +

        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"text\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "		[\"textColor\"] = {			propType = \"L\"		},\n" +
        "		[\"checked\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "	}\n" +

        "	method[\"axRadio\"] = {\n" +
        "	--	method\n" +
        "		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"getGroupName\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"text\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "		[\"textColor\"] = {			propType = \"L\"		},\n" +
        "		[\"checked\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "	}\n" +

        "	method[\"axButton\"] = {\n" +
        "	--	method\n" +
        "		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setInsets\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"IIII\"\n" +
        "		},\n" +
        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"text\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "		[\"textColor\"] = {			propType = \"L\"		},\n" +
        "		[\"image\"] = {			propType = \"S\"		},\n" +
        "	}\n" +

        "	method[\"axWebView\"] = {\n" +
        "	--	method\n" +
        "		[\"navigate\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "	}\n" +
        "	method[\"axImageView\"] = {\n" +
        "	--	method\n" +
        "		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setImgObj\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"O\"\n" +
        "		},\n" +
        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "	}\n" +
        "	method[\"axBox\"] = {\n" +
        "	--	method\n" +
        "		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "	}\n" +

        "	method[\"axCombo\"] = {\n" +
        "	--	method\n" +
        "		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setListTextColor\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"text\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"data\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "		[\"textColor\"] = {			propType = \"L\"		},\n" +
        "		[\"index\"] = {			propType = \"L\"		},\n" +
        "		[\"image\"] = {\n" +
        "			propType = \"S\",\n" +
        "		},\n" +
        "		[\"hitPos\"] = {\n" +
        "			propType = \"L\",\n" +
        "		},\n" +
        "		[\"separator\"] = {\n" +
        "			propType = \"S\",\n" +
        "		},\n" +
        "	}\n" +
        "	method[\"axTab\"] = {\n" +
        "	--	method\n" +
        "		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"getText\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setText\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LS\"\n" +
        "		},\n" +
        "		[\"isTabVisible\"] = {\n" +
        "			returnType = \"Z\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setTabVisible\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LZ\"\n" +
        "		},\n" +
        "		[\"setOrderInfo\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"getOrderInfo\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"Z\"\n" +
        "		},\n" +
        "		[\"setImage\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"LS\"\n" +
        "		},\n" +
        "		[\"setArrowImage\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"SSIII\"\n" +
        "		},\n" +
        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"text\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"data\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "		[\"textColor\"] = {			propType = \"L\"		},\n" +
        "		[\"id\"] = {			propType = \"L\"		},\n" +
        "		[\"hitPos\"] = {			propType = \"L\"		},\n" +
        "		[\"separator\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "	}\n" +
        "	method[\"axTable\"] = {\n" +
        "	--	method\n" +
        "		[\"clear\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"getText\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setText\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LS\"\n" +
        "		},\n" +
        "		[\"getData\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setData\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LS\"\n" +
        "		},\n" +
        "		[\"getHead\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setHead\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LS\"\n" +
        "		},\n" +
        "		[\"getBackColor\"] = {\n" +
        "			returnType = \"L\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setBackColor\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +
        "		[\"getTextColor\"] = {\n" +
        "			returnType = \"L\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setTextColor\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +
        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"text\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"data\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "		[\"textColor\"] = {			propType = \"L\"		},\n" +
        "		[\"row\"] = {			propType = \"L\"		},\n" +
        "		[\"head\"] = {			propType = \"S\"		},\n" +
        "		[\"hitPos\"] = {			propType = \"L\"		},\n" +
        "		[\"rows\"] = {			propType = \"L\"		},\n" +
        "	}\n" +
        "	method[\"axGrid\"] = {\n" +
        "	--	method\n" +
        "		[\"clear\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"getHead\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setHead\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LS\"\n" +
        "		},\n" +

        "		[\"getBackColor\"] = {\n" +
        "			returnType = \"L\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +

        "		[\"setBackColor\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LLL\"\n" +
        "		},\n" +

        "		[\"getTextColor\"] = {\n" +
        "			returnType = \"L\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +
        "		[\"setTextColor\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LLL\"\n" +
        "		},\n" +
        "		[\"getGridData\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +

        "		[\"setGridData\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LLS\"\n" +
        "		},\n" +


        "		[\"isColumnVisible\"] = {\n" +
        "			returnType = \"Z\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +


        "		[\"setColumnVisible\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LZ\"\n" +
        "		},\n" +


        "		[\"isCellEnable\"] = {\n" +
        "			returnType = \"Z\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +

        "		[\"setCellEnable\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LLZ\"\n" +
        "		},\n" +

        "		[\"getColumnName\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"insertRow\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LS\"\n" +
        "		},\n" +
        "		[\"removeRow\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setDataPosition\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"I\"\n" +
        "		},\n" +
        "		[\"setOrderInfo\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"getOrderInfo\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"Z\"\n" +
        "		},\n" +
        "		[\"scrollToRow\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setFilter\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SSI\"\n" +
        "		},\n" +
        "		[\"clearFilter\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setScrollEnd\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"Z\"\n" +
        "		},\n" +
        "		[\"setBlinkColor\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"blink\"] = {\n" +
        "			returnType = \"V\", \n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setColumnInsets\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LIIII\"\n" +
        "		},\n" +
        "		[\"sort\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"II\"\n" +
        "		},\n" +
        "		[\"sortWithSign\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"II\"\n" +
        "		},\n" +
        "		[\"setArrowImage\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"SSIII\"\n" +
        "		},\n" +
        "		[\"setScrollUp\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setScrollDown\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setHeadFontStyle\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"I\"\n" +
        "		},\n" +
        "		[\"setDataFontStyle\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"I\"\n" +
        "		},\n" +
        "		[\"setColumnBlink\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"LZ\"\n" +
        "		},\n" +
        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"text\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"data\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "		[\"textColor\"] = {			propType = \"L\"		},\n" +
        "		[\"row\"] = {			propType = \"L\"		},\n" +
        "		[\"head\"] = {			propType = \"S\"		},\n" +
        "		[\"hitPos\"] = {			propType = \"L\"		},\n" +
        "		[\"rows\"] = {			propType = \"L\"		},\n" +
        "		[\"column\"] = {			propType = \"L\"		},\n" +
        "		[\"columns\"] = {			propType = \"L\"		},\n" +
        "		[\"action\"] = {			propType = \"L\"		},\n" +
        "		[\"realtm\"] = {			propType = \"L\"		},\n" +
        "		[\"headerDirection\"] = {			propType = \"S\"		},\n" +
        "		[\"headerSortDirection\"] = {			propType = \"S\"		},\n" +
        "		[\"headerSortColumn\"] = {			propType = \"S\"		},\n" +
        "		[\"headerSave\"] = {			propType = \"S\"		},\n" +
        "		[\"headerPage\"] = {			propType = \"S\"		},\n" +
        "		[\"scrollX\"] = {			propType = \"I\"		},\n" +
        "		[\"scrollY\"] = {			propType = \"I\"		},\n" +
        "		[\"rtsBlink\"] = {			propType = \"Z\"		},\n" +
        "		[\"verticalLineOption\"] = {\n" +
        "			propType = \"I\",\n" +
        "		},\n" +
        "		[\"headLineColor\"] = {\n" +
        "			propType = \"L\",\n" +
        "		},\n" +
        "	}\n" +
        "	method[\"axGridEx\"] = {\n" +
        "	--	method\n" +
        "		[\"clear\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"refresh\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"getHead\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setHead\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LS\"\n" +
        "		},\n" +

        "		[\"getBackColor\"] = {\n" +
        "			returnType = \"L\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +

        "		[\"setBackColor\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LLL\"\n" +
        "		},\n" +

        "		[\"getTextColor\"] = {\n" +
        "			returnType = \"L\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +
        "		[\"setTextColor\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LLL\"\n" +
        "		},\n" +
        "		[\"getGridData\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +

        "		[\"setGridData\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LLS\"\n" +
        "		},\n" +


        "		[\"isColumnVisible\"] = {\n" +
        "			returnType = \"Z\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +


        "		[\"setColumnVisible\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LZ\"\n" +
        "		},\n" +


        "		[\"isCellEnable\"] = {\n" +
        "			returnType = \"Z\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +

        "		[\"setCellEnable\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LLZ\"\n" +
        "		},\n" +

        "		[\"getColumnName\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"insertRow\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LS\"\n" +
        "		},\n" +
        "		[\"removeRow\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setDataPosition\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"I\"\n" +
        "		},\n" +
        "		[\"appendView\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SIIII\"\n" +
        "		},\n" +
        "		[\"isCellChecked\"] = {\n" +
        "			returnType = \"Z\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +

        "		[\"setCellChecked\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LLZ\"\n" +
        "		},\n" +

        "		[\"setOrderInfo\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"getOrderInfo\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"Z\"\n" +
        "		},\n" +
        "		[\"scrollToRow\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"getCellImage\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +
        "		[\"setCellImage\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LLS\"\n" +
        "		},\n" +
        "		[\"isCellVisible\"] = {\n" +
        "			returnType = \"Z\",\n" +
        "			argType = \"LL\"\n" +
        "		},\n" +
        "		[\"setCellVisible\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LLZ\"\n" +
        "		},\n" +
        "		[\"setFilter\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SSI\"\n" +
        "		},\n" +
        "		[\"clearFilter\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setScrollEnd\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"Z\"\n" +
        "		},\n" +
        "		[\"setBlinkColor\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"blink\"] = {\n" +
        "			returnType = \"V\", \n" +
        "			argType = \"L\"\n" +
        "		},\n" +
        "		[\"setColumnInsets\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"LIIII\"\n" +
        "		},\n" +
        "		[\"sort\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"II\"\n" +
        "		},\n" +
        "		[\"sortWithSign\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"II\"\n" +
        "		},\n" +
        "		[\"setArrowImage\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"SSIII\"\n" +
        "		},\n" +
        "		[\"setScrollUp\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setScrollDown\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setHeadFontStyle\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"I\"\n" +
        "		},\n" +
        "		[\"setDataFontStyle\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"I\"\n" +
        "		},\n" +
        "		[\"setColumnBlink\"] = {\n" +
        "			returnType= \"V\",\n" +
        "			argType = \"LZ\"\n" +
        "		},\n" +
        "	--	property\n" +
        "		[\"enable\"] = {\n" +
        "			propType = \"Z\"		},\n" +
        "		[\"visible\"] = {\n" +
        "			propType = \"Z\"\n" +
        "		},\n" +
        "		[\"text\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"data\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"backgroundColor\"] = {\n" +
        "			propType = \"L\"\n" +
        "		},\n" +
        "		[\"textColor\"] = {			propType = \"L\"		},\n" +
        "		[\"row\"] = {			propType = \"L\"		},\n" +
        "		[\"head\"] = {			propType = \"S\"		},\n" +
        "		[\"hitPos\"] = {			propType = \"L\"		},\n" +
        "		[\"rows\"] = {			propType = \"L\"		},\n" +
        "		[\"column\"] = {			propType = \"L\"		},\n" +
        "		[\"columns\"] = {			propType = \"L\"		},\n" +
        "		[\"action\"] = {			propType = \"L\"		},\n" +
        "		[\"realtm\"] = {			propType = \"L\"		},\n" +
        "		[\"headerDirection\"] = {			propType = \"S\"		},\n" +
        "		[\"headerSortDirection\"] = {			propType = \"S\"		},\n" +
        "		[\"headerSortColumn\"] = {			propType = \"S\"		},\n" +
        "		[\"headerSave\"] = {			propType = \"S\"		},\n" +
        "		[\"headerPage\"] = {			propType = \"S\"		},\n" +
        "		[\"scrollX\"] = {			propType = \"I\"		},\n" +
        "		[\"scrollY\"] = {			propType = \"I\"		},\n" +
        "		[\"rtsBlink\"] = {			propType = \"Z\"		},\n" +
        "		[\"verticalLineOption\"] = {\n" +
        "			propType = \"I\",\n" +
        "		},\n" +
        "		[\"headLineColor\"] = {\n" +
        "			propType = \"L\",\n" +
        "		},\n" +
        "	}\n" +
        "	method[\"axCodeDialog\"] = {\n" +
        "	--	property\n" +
        "		[\"type\"] = {\n" +
        "			propType = \"S\"		},\n" +
        "		[\"name\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "		[\"code\"] = {\n" +
        "			propType = \"S\"\n" +
        "		},\n" +
        "	}\n" +
        "	method[\"axChartView\"] = {\n" +
        "		[\"requestTR\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"showSetting\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"refreshChart\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"saveChartwithFileNamewithDescription\"] = {\n" +
        "			returnType = \"Z\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"setCompareChartOptionwithRatioPriceOption\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"SS\"\n" +
        "		},\n" +
        "		[\"getLastCode\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"getPreRealTimePeriod\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"\"\n" +
        "		},\n" +
        "		[\"setMultiChartNode\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"S\"\n" +
        "		},\n" +
        "		[\"synchronizeMultiChartwithType\"] = {\n" +
        "			returnType = \"V\",\n" +
        "			argType = \"II\"\n" +
        "		},\n" +
        "		[\"getMinutePeriod\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"I\"\n" +
        "		},\n" +
        "		[\"getTickPeriod\"] = {\n" +
        "			returnType = \"S\",\n" +
        "			argType = \"I\"\n" +
        "		},\n" +
        "	}\n";

}
