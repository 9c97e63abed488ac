package app.codes;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import cyvero.code.loader.CodeListLoader;

public final class StockCodeTable {

    private HashMap<String, StockItem> stockMap; // 일반종목

    private HashMap<String, StockItem> kospiMap; // 코스피

    private HashMap<String, StockItem> kosdaqMap; // 코스닥

    private HashMap<String, StockItem> futureMap; // 선물

    private HashMap<String, StockItem> optionMap; //옵션



    private ArrayList<StockItem> stockList; // 일반종목

    private ArrayList<StockItem> kospiList; // 코스피


    private ArrayList<StockItem> kosdaqList; // 코스닥

    private HashMap<String, StockItem> etfMap; // ETF

    private HashMap<String, StockItem> elwMap; //ELW

    private HashMap<String, StockItem> indexMap; // 지수종합

    private HashMap<String, StockItem> totalStockMap; //전체종목

    private ArrayList<StockItem> futureList; // 선물

    private ArrayList<StockItem> optionList; //옵션

    private ArrayList<StockItem> etfList; // ETF

    private ArrayList<StockItem> elwList; //ELW

    private ArrayList<StockItem> indexList; // 지수종합

    private ArrayList<StockItem> totalStockList; //전체종목
    @Nullable
    private String recentFutureCode;
    private CodeListLoader parser;
    private final Context context;

    private final void loadCodeList() {
        this.parser = new CodeListLoader(this.context);
        CodeListLoader localCodeListLoader = this.parser;
        if (localCodeListLoader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("parser");
        }
        Intrinsics.checkNotNull(localCodeListLoader);
        HashMap<Integer, HashMap<String, StockItem>> localHashMap = localCodeListLoader.getCodeList();
        this.recentFutureCode = localCodeListLoader.getRecentFutureCode();
        Intrinsics.checkNotNull(localHashMap);
        HashMap<String, StockItem> codeMap = this.stockMap = localHashMap.get(Integer.valueOf(1));
        this.stockList = toSortedList(codeMap);
        codeMap = this.futureMap = localHashMap.get(Integer.valueOf(4));
        this.futureList = toSortedList(codeMap);
        codeMap = this.optionMap = localHashMap.get(Integer.valueOf(5));
        this.optionList = toSortedList(codeMap);
        codeMap = this.etfMap = localHashMap.get(Integer.valueOf(3));
        this.etfList = toSortedList(codeMap);
        codeMap = this.elwMap = localHashMap.get(Integer.valueOf(2));
        this.elwList = toSortedList(codeMap);
        this.indexMap = localHashMap.get(Integer.valueOf(7));
        this.indexList = new ArrayList<StockItem>();
        // Loop indexMap by using index keyset

        HashMap<String, StockItem> indexMap = this.indexMap;
        Intrinsics.checkNotNull(indexMap);
        String code;
        for (Iterator<String> iterator = indexMap.keySet().iterator(); iterator.hasNext(); ) {
            code = iterator.next();
            ArrayList<StockItem> indexList = this.indexList;
            Intrinsics.checkNotNull(indexList);
            HashMap<String, StockItem> indexMap2 = this.indexMap;
            Intrinsics.checkNotNull(indexMap2);
            indexList.add(indexMap2.get(code));
        }
        codeMap = this.totalStockMap = localHashMap.get(Integer.valueOf(8));
        this.totalStockList = toSortedList(codeMap);
        codeMap = this.kospiMap = localHashMap.get(Integer.valueOf(10));
        this.kospiList = toSortedList(codeMap);
        codeMap = this.kosdaqMap = localHashMap.get(Integer.valueOf(11));
        this.kosdaqList = toSortedList(codeMap);
    }

    private final ArrayList<StockItem> toSortedList(HashMap<String, StockItem> hashCodeList) {
        ArrayList<StockItem> sortedList = new ArrayList<StockItem>();
        Intrinsics.checkNotNull(hashCodeList);
        for (String key : hashCodeList.keySet()) {
            sortedList.add(hashCodeList.get(key));
        }
        Collections.sort(sortedList, CodeComparator.instance);
        return sortedList;
    }

    @Nullable
    public final StockItem getItem(int nType, @NotNull String strCode) {
        Intrinsics.checkNotNullParameter(strCode, "strCode");
        StockItem item = null;
        if (nType == 1) {
            HashMap<String, StockItem> localHashMap = this.stockMap;
            Intrinsics.checkNotNull(localHashMap);
            item = localHashMap.get(strCode);
        } else if (nType == 4) {
            HashMap<String, StockItem> localHashMap = this.futureMap;
            Intrinsics.checkNotNull(localHashMap);
            item = localHashMap.get(strCode);
        } else if (nType == 5) {
            HashMap<String, StockItem> localHashMap = this.optionMap;
            Intrinsics.checkNotNull(localHashMap);
            item = localHashMap.get(strCode);
        } else if (nType == 3) {
            HashMap<String, StockItem> localHashMap = this.etfMap;
            Intrinsics.checkNotNull(localHashMap);
            item = localHashMap.get(strCode);
        } else if (nType == 2) {
            HashMap<String, StockItem> localHashMap = this.elwMap;
            Intrinsics.checkNotNull(localHashMap);
            item = localHashMap.get(strCode);
        } else if (nType == 7) {
            HashMap<String, StockItem> localHashMap = this.indexMap;
            Intrinsics.checkNotNull(localHashMap);
            item = localHashMap.get(strCode);
        } else if (nType == 8) {
            HashMap<String, StockItem> localHashMap = this.totalStockMap;
            Intrinsics.checkNotNull(localHashMap);
            item = localHashMap.get(strCode);
        } else if (nType == 10) {
            HashMap<String, StockItem> localHashMap = this.kospiMap;
            Intrinsics.checkNotNull(localHashMap);
            item = localHashMap.get(strCode);
        } else if (nType == 11) {
            HashMap<String, StockItem> localHashMap = this.kosdaqMap;
            Intrinsics.checkNotNull(localHashMap);
            item = localHashMap.get(strCode);
        }
        return item;
    }

    @NotNull
    public final String getName(@NotNull String code) {
        Intrinsics.checkNotNullParameter(code, "arg0");
        String localObject = "";
        HashMap<String, StockItem> localHashMap = this.stockMap;
        Intrinsics.checkNotNull(localHashMap);
        if (localHashMap.get(code) != null) {
            localHashMap = this.stockMap;
            Intrinsics.checkNotNull(localHashMap);
            localObject = (localHashMap.get(code)).getName();

        }
        else
        {
            localHashMap = this.kospiMap;
            Intrinsics.checkNotNull(localHashMap);
            if (localHashMap.get(code) != null)
            {
                localHashMap = this.kospiMap;
                Intrinsics.checkNotNull(localHashMap);
                localObject = (localHashMap.get(code)).getName();
            }
            else
            {
                localHashMap = this.kosdaqMap;
                Intrinsics.checkNotNull(localHashMap);
                if (localHashMap.get(code) != null)
                {
                    localHashMap = this.kosdaqMap;
                    Intrinsics.checkNotNull(localHashMap);
                    localObject = (localHashMap.get(code)).getName();

                } else {
                    localHashMap = this.futureMap;
                    Intrinsics.checkNotNull(localHashMap);
                    if (localHashMap.get(code) != null) {
                        localHashMap = this.futureMap;
                        Intrinsics.checkNotNull(localHashMap);
                        localObject = (localHashMap.get(code)).getName();

                    } else {
                        localHashMap = this.optionMap;
                        Intrinsics.checkNotNull(localHashMap);
                        if (localHashMap.get(code) != null) {
                            localHashMap = this.optionMap;
                            Intrinsics.checkNotNull(localHashMap);
                            localObject = (localHashMap.get(code)).getName();

                        } else {
                            localHashMap = this.etfMap;
                            Intrinsics.checkNotNull(localHashMap);
                            if (localHashMap.get(code) != null) {
                                localHashMap = this.etfMap;
                                Intrinsics.checkNotNull(localHashMap);
                                localObject = (localHashMap.get(code)).getName();
                            } else {
                                localHashMap = this.elwMap;
                                Intrinsics.checkNotNull(localHashMap);
                                if (localHashMap.get(code) != null) {
                                    localHashMap = this.elwMap;
                                    Intrinsics.checkNotNull(localHashMap);
                                    localObject = (localHashMap.get(code)).getName();

                                } else {
                                    localHashMap = this.indexMap;
                                    Intrinsics.checkNotNull(localHashMap);
                                    if (localHashMap.get(code) != null) {
                                        localHashMap = this.indexMap;
                                        Intrinsics.checkNotNull(localHashMap);
                                        localObject = (localHashMap.get((code))).getName();
                                    } else {
                                        localHashMap = this.totalStockMap;
                                        Intrinsics.checkNotNull(localHashMap);
                                        if (localHashMap.get(code) != null) {
                                            localHashMap = this.totalStockMap;
                                            Intrinsics.checkNotNull(localHashMap);
                                            localObject = (localHashMap.get((code))).getName();

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return localObject;
    }

    public final int getCodeType(@NotNull String strCode) {
        Intrinsics.checkNotNullParameter(strCode, "strCode");
        int nType = -1;
        HashMap<String, StockItem> localHashMap = this.stockMap;
        Intrinsics.checkNotNull(localHashMap);
        if (localHashMap.get(strCode) != null) {
            nType = 1;
        } else {
            localHashMap = this.kospiMap;
            Intrinsics.checkNotNull(localHashMap);
            if (localHashMap.get(strCode) != null) {
                nType = 10;
            } else {
                localHashMap = this.kosdaqMap;
                Intrinsics.checkNotNull(localHashMap);
                if (localHashMap.get(strCode) != null) {
                    nType = 11;
                } else {
                    localHashMap = this.futureMap;
                    Intrinsics.checkNotNull(localHashMap);
                    if (localHashMap.get(strCode) != null) {
                        nType = 4;
                    } else {
                        localHashMap = this.optionMap;
                        Intrinsics.checkNotNull(localHashMap);
                        if (localHashMap.get(strCode) != null) {
                            nType = 5;
                        } else {
                            localHashMap = this.etfMap;
                            Intrinsics.checkNotNull(localHashMap);
                            if (localHashMap.get(strCode) != null) {
                                nType = 3;
                            } else {
                                localHashMap = this.elwMap;
                                Intrinsics.checkNotNull(localHashMap);
                                if (localHashMap.get(strCode) != null) {
                                    nType = 2;
                                } else {
                                    localHashMap = this.indexMap;
                                    Intrinsics.checkNotNull(localHashMap);
                                    if (localHashMap.get(strCode) != null) {
                                        nType = 7;
                                    } else {
                                        localHashMap = this.totalStockMap;
                                        Intrinsics.checkNotNull(localHashMap);
                                        if (localHashMap.get(strCode) != null) {
                                            nType = 8;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return nType;
    }

    @NotNull
    public final String getCodeAlias(@NotNull String strCode) {
        StockItem localStockItem;
        Intrinsics.checkNotNullParameter(strCode, "strCode");
        int nPos = 0;
        int nSize = strCode.length() - 1;

        // trims characters <= ' ' from both ends of the code
        boolean bStart = false;
        while (nPos <= nSize) {
            int v = Intrinsics.compare(strCode.charAt(!bStart ? nPos : nSize), ' ');
            boolean bCode = false;
            if (v <= 0) {
                bCode = true;
            }

            if (!bStart) {
                if (!bCode) {
                    bStart = true;
                } else {
                    nPos += 1;
                }

            } else if (bCode) {

                nSize -= 1;

            } else {
                break;
            }
        }

        String realcode = strCode.subSequence(nPos, nSize + 1).toString();
        String str = "";
        HashMap<String, StockItem> localHashMap = this.stockMap;
        Intrinsics.checkNotNull(localHashMap);
        if (localHashMap.get(realcode) != null) {
            localHashMap = this.stockMap;
            Intrinsics.checkNotNull(localHashMap);
            localStockItem = localHashMap.get(realcode);
            Intrinsics.checkNotNull(localStockItem);
            str = localStockItem.getCodeAlias();

        } else {
            localHashMap = this.etfMap;
            Intrinsics.checkNotNull(localHashMap);
            if (localHashMap.get(realcode) != null) {
                localHashMap = this.etfMap;
                Intrinsics.checkNotNull(localHashMap);
                localStockItem = localHashMap.get(realcode);
                Intrinsics.checkNotNull(localStockItem);
                str = localStockItem.getCodeAlias();

            } else {
                localHashMap = this.indexMap;
                Intrinsics.checkNotNull(localHashMap);
                if (localHashMap.get(realcode) != null) {
                    localHashMap = this.indexMap;
                    Intrinsics.checkNotNull(localHashMap);
                    localStockItem = localHashMap.get(realcode);
                    Intrinsics.checkNotNull(localStockItem);
                    str = localStockItem.getCodeAlias();

                }
            }
        }
        return str;

    }

    public final int getNumericCode(@NotNull String strCode) {
        Intrinsics.checkNotNullParameter(strCode, "strCode");
        int nCode = -1;
        HashMap<String, StockItem> localHashMap = this.stockMap;
        Intrinsics.checkNotNull(localHashMap);
        if (localHashMap.get(strCode) != null) {
            localHashMap = this.stockMap;
            Intrinsics.checkNotNull(localHashMap);
            StockItem localStockItem = localHashMap.get(strCode);
            Intrinsics.checkNotNull(localStockItem);
            nCode = Integer.parseInt(localStockItem.getNumericCode());

        } else {
            localHashMap = this.kospiMap;
            Intrinsics.checkNotNull(localHashMap);
            if (localHashMap.get(strCode) != null) {
                localHashMap = this.kospiMap;
                Intrinsics.checkNotNull(localHashMap);
                StockItem localStockItem = localHashMap.get(strCode);
                Intrinsics.checkNotNull(localStockItem);
                nCode = Integer.parseInt(localStockItem.getNumericCode());

            } else {
                localHashMap = this.kosdaqMap;
                Intrinsics.checkNotNull(localHashMap);
                if (localHashMap.get(strCode) != null) {
                    localHashMap = this.kosdaqMap;
                    Intrinsics.checkNotNull(localHashMap);
                    StockItem localStockItem = localHashMap.get(strCode);
                    Intrinsics.checkNotNull(localStockItem);
                    nCode = Integer.parseInt(localStockItem.getNumericCode());

                } else {
                    localHashMap = this.futureMap;
                    Intrinsics.checkNotNull(localHashMap);
                    if (localHashMap.get(strCode) != null) {
                        localHashMap = this.futureMap;
                        Intrinsics.checkNotNull(localHashMap);
                        StockItem localStockItem = localHashMap.get(strCode);
                        Intrinsics.checkNotNull(localStockItem);
                        nCode = Integer.parseInt(localStockItem.getNumericCode());

                    } else {
                        localHashMap = this.optionMap;
                        Intrinsics.checkNotNull(localHashMap);
                        if (localHashMap.get(strCode) != null) {
                            localHashMap = this.optionMap;
                            Intrinsics.checkNotNull(localHashMap);
                            StockItem localStockItem = localHashMap.get(strCode);
                            Intrinsics.checkNotNull(localStockItem);
                            nCode = Integer.parseInt(localStockItem.getNumericCode());

                        } else {
                            localHashMap = this.etfMap;
                            Intrinsics.checkNotNull(localHashMap);
                            if (localHashMap.get(strCode) != null) {
                                localHashMap = this.etfMap;
                                Intrinsics.checkNotNull(localHashMap);
                                StockItem localStockItem = localHashMap.get(strCode);
                                Intrinsics.checkNotNull(localStockItem);
                                nCode = Integer.parseInt(localStockItem.getNumericCode());

                            } else {
                                localHashMap = this.elwMap;
                                Intrinsics.checkNotNull(localHashMap);
                                if (localHashMap.get(strCode) != null) {
                                    localHashMap = this.elwMap;
                                    Intrinsics.checkNotNull(localHashMap);
                                    StockItem localStockItem = localHashMap.get(strCode);
                                    Intrinsics.checkNotNull(localStockItem);
                                    nCode = Integer.parseInt(localStockItem.getNumericCode());

                                } else {
                                    localHashMap = this.indexMap;
                                    Intrinsics.checkNotNull(localHashMap);
                                    if (localHashMap.get(strCode) != null) {
                                        localHashMap = this.indexMap;
                                        Intrinsics.checkNotNull(localHashMap);
                                        StockItem localStockItem = localHashMap.get(strCode);
                                        Intrinsics.checkNotNull(localStockItem);
                                        nCode = Integer.parseInt(localStockItem.getNumericCode());

                                    } else {
                                        localHashMap = this.totalStockMap;
                                        Intrinsics.checkNotNull(localHashMap);
                                        if (localHashMap.get(strCode) != null) {
                                            localHashMap = this.totalStockMap;
                                            Intrinsics.checkNotNull(localHashMap);
                                            StockItem localStockItem = localHashMap.get(strCode);
                                            Intrinsics.checkNotNull(localStockItem);
                                            nCode = Integer.parseInt(localStockItem.getNumericCode());

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return nCode;
    }

    @Nullable
    public final String getRecentFutureCode() {
        return this.recentFutureCode;
    }

    @Nullable
    public final ArrayList<StockItem> getList(int nType) {
        ArrayList<StockItem> localArrayList = null;
        if (nType == 1) {
            localArrayList = this.stockList;
        } else if (nType == 4) {
            localArrayList = this.futureList;
        } else if (nType == 5) {
            localArrayList = this.optionList;
        } else if (nType == 3) {
            localArrayList = this.etfList;
        } else if (nType == 2) {
            localArrayList = this.elwList;
        } else if (nType == 7) {
            localArrayList = this.indexList;
        } else if (nType == 8) {
            localArrayList = this.totalStockList;
        } else if (nType == 10) {
            localArrayList = this.kospiList;
        } else if (nType == 11) {
            localArrayList = this.kosdaqList;
        }
        return localArrayList;
    }

    public StockCodeTable(@Nullable Context context) {
        this.context = context;
        loadCodeList();
    }

    public static final class CodeComparator<T> implements Comparator<StockItem> {
        public static final CodeComparator instance = new CodeComparator();

        @Override
        public final int compare(StockItem lhs, StockItem rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    }
}
