/*
 * Holds one detail record as plain strings, where each data field such as NAME, SEX, TESTNO or
 * FEEDBACK has a partner field whose name adds _ANNOTATION. The only constructor takes all
 * twenty-six strings and passes each to its setter. After that, the getters and setters read and
 * replace single fields with no checks, so null or empty values are stored and returned unchanged.
 * There is no no-argument constructor, so any code that builds this type must supply every value
 * at once.
 */
package com.evmedor.app.bean;

/**
 * @ClassName: CriticaValuesDetailZeroBean
 * @Description: [危急值]
 */
public class CriticaValuesDetailZeroBean {
    /**
     * Fields are declared in a different order from the constructor parameters.
     * PRINT_CONTEXT_ANNOTATION comes first here but is the seventeenth parameter, so the field
     * list is no guide to the order for passing arguments.
     */
    private String PRINT_CONTEXT_ANNOTATION;
    private String INSTRUMENT;
    private String ID;
    private String NAME_ANNOTATION;
    private String RECEIVER_ANNOTATION;
    private String TESTNAME;
    private String INSTRUMENT_ANNOTATION;
    private String REPORT_CHECKER_ANNOTATION;
    private String TIME_ANNOTATION;
    private String TESTNO_ANNOTATION;
    private String FEEDBACK_ANNOTATION;
    private String REPORT_CHECKER;
    private String TESTNO;
    /**
     * Times and dates are kept as strings, so this class neither parses nor checks their format.
     * Any ordering or comparison done on these raw values is by text.
     */
    private String TIME;
    private String ID_ANNOTATION;
    private String SEX_ANNOTATION;
    private String FEEDBACK;
    private String NAME;
    private String TEST_DATE_ANNOTATION;
    private String PRINT_CONTEXT;
    private String TEST_DATE;
    private String SEX;
    private String TYPE_ANNOTATION;
    private String TYPE;
    private String RECEIVER;
    private String TESTNAME_ANNOTATION;

    /**
     * All parameters are String, so the compiler cannot catch two values passed in swapped
     * positions. For example, passing TIME (thirteenth) where TIME_ANNOTATION (eighth) is expected
     * compiles and quietly stores each in the other field. Check callers against this parameter
     * list, which starts with INSTRUMENT.
     */
    public CriticaValuesDetailZeroBean(String INSTRUMENT, String ID, String NAME_ANNOTATION, String RECEIVER_ANNOTATION, String TESTNAME, String INSTRUMENT_ANNOTATION, String REPORT_CHECKER_ANNOTATION, String TIME_ANNOTATION, String TESTNO_ANNOTATION, String FEEDBACK_ANNOTATION, String REPORT_CHECKER, String TESTNO, String TIME, String ID_ANNOTATION, String SEX_ANNOTATION, String FEEDBACK, String PRINT_CONTEXT_ANNOTATION, String NAME, String TEST_DATE_ANNOTATION, String PRINT_CONTEXT, String TEST_DATE, String SEX, String TYPE_ANNOTATION, String TYPE, String RECEIVER, String TESTNAME_ANNOTATION) {
        // The explicit super() only runs Object's constructor, which Java would call anyway.
        super();
        // Values go through the public setters rather than straight to the fields. So any logic
        // later added to a setter also applies during construction, and an overriding setter in a
        // subclass would run here before that subclass's own fields are initialised.
        setINSTRUMENT(INSTRUMENT);
        setID(ID);
        setNAME_ANNOTATION(NAME_ANNOTATION);
        setRECEIVER_ANNOTATION(RECEIVER_ANNOTATION);
        setTESTNAME(TESTNAME);
        setINSTRUMENT_ANNOTATION(INSTRUMENT_ANNOTATION);
        setREPORT_CHECKER_ANNOTATION(REPORT_CHECKER_ANNOTATION);
        setTIME_ANNOTATION(TIME_ANNOTATION);
        setTESTNO_ANNOTATION(TESTNO_ANNOTATION);
        setFEEDBACK_ANNOTATION(FEEDBACK_ANNOTATION);
        setREPORT_CHECKER(REPORT_CHECKER);
        setTESTNO(TESTNO);
        setTIME(TIME);
        setID_ANNOTATION(ID_ANNOTATION);
        setSEX_ANNOTATION(SEX_ANNOTATION);
        setFEEDBACK(FEEDBACK);
        setPRINT_CONTEXT_ANNOTATION(PRINT_CONTEXT_ANNOTATION);
        setNAME(NAME);
        setTEST_DATE_ANNOTATION(TEST_DATE_ANNOTATION);
        setPRINT_CONTEXT(PRINT_CONTEXT);
        setTEST_DATE(TEST_DATE);
        setSEX(SEX);
        setTYPE_ANNOTATION(TYPE_ANNOTATION);
        setTYPE(TYPE);
        setRECEIVER(RECEIVER);
        // Each of the twenty-six parameters is assigned exactly once above. If a line is dropped,
        // that field simply stays null and nothing reports an error.
        setTESTNAME_ANNOTATION(TESTNAME_ANNOTATION);
    }

    /**
     * Getters return the stored reference. Because String is immutable, callers cannot change the
     * bean through it and must use the matching setter instead.
     */
    public String getPRINT_CONTEXT_ANNOTATION() {
        return PRINT_CONTEXT_ANNOTATION;
    }

    public void setPRINT_CONTEXT_ANNOTATION(String PRINT_CONTEXT_ANNOTATION) {
        this.PRINT_CONTEXT_ANNOTATION = PRINT_CONTEXT_ANNOTATION;
    }

    public String getINSTRUMENT() {
        return INSTRUMENT;
    }

    public void setINSTRUMENT(String INSTRUMENT) {
        this.INSTRUMENT = INSTRUMENT;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNAME_ANNOTATION() {
        return NAME_ANNOTATION;
    }

    public void setNAME_ANNOTATION(String NAME_ANNOTATION) {
        this.NAME_ANNOTATION = NAME_ANNOTATION;
    }

    public String getRECEIVER_ANNOTATION() {
        return RECEIVER_ANNOTATION;
    }

    public void setRECEIVER_ANNOTATION(String RECEIVER_ANNOTATION) {
        this.RECEIVER_ANNOTATION = RECEIVER_ANNOTATION;
    }

    public String getTESTNAME() {
        return TESTNAME;
    }

    public void setTESTNAME(String TESTNAME) {
        this.TESTNAME = TESTNAME;
    }

    public String getINSTRUMENT_ANNOTATION() {
        return INSTRUMENT_ANNOTATION;
    }

    public void setINSTRUMENT_ANNOTATION(String INSTRUMENT_ANNOTATION) {
        this.INSTRUMENT_ANNOTATION = INSTRUMENT_ANNOTATION;
    }

    public String getREPORT_CHECKER_ANNOTATION() {
        return REPORT_CHECKER_ANNOTATION;
    }

    public void setREPORT_CHECKER_ANNOTATION(String REPORT_CHECKER_ANNOTATION) {
        this.REPORT_CHECKER_ANNOTATION = REPORT_CHECKER_ANNOTATION;
    }

    public String getTIME_ANNOTATION() {
        return TIME_ANNOTATION;
    }

    public void setTIME_ANNOTATION(String TIME_ANNOTATION) {
        this.TIME_ANNOTATION = TIME_ANNOTATION;
    }

    public String getTESTNO_ANNOTATION() {
        return TESTNO_ANNOTATION;
    }

    public void setTESTNO_ANNOTATION(String TESTNO_ANNOTATION) {
        this.TESTNO_ANNOTATION = TESTNO_ANNOTATION;
    }

    public String getFEEDBACK_ANNOTATION() {
        return FEEDBACK_ANNOTATION;
    }

    public void setFEEDBACK_ANNOTATION(String FEEDBACK_ANNOTATION) {
        this.FEEDBACK_ANNOTATION = FEEDBACK_ANNOTATION;
    }

    public String getREPORT_CHECKER() {
        return REPORT_CHECKER;
    }

    public void setREPORT_CHECKER(String REPORT_CHECKER) {
        this.REPORT_CHECKER = REPORT_CHECKER;
    }

    public String getTESTNO() {
        return TESTNO;
    }

    public void setTESTNO(String TESTNO) {
        this.TESTNO = TESTNO;
    }

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }

    public String getID_ANNOTATION() {
        return ID_ANNOTATION;
    }

    public void setID_ANNOTATION(String ID_ANNOTATION) {
        this.ID_ANNOTATION = ID_ANNOTATION;
    }

    public String getSEX_ANNOTATION() {
        return SEX_ANNOTATION;
    }

    public void setSEX_ANNOTATION(String SEX_ANNOTATION) {
        this.SEX_ANNOTATION = SEX_ANNOTATION;
    }

    public String getFEEDBACK() {
        return FEEDBACK;
    }

    public void setFEEDBACK(String FEEDBACK) {
        this.FEEDBACK = FEEDBACK;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getTEST_DATE_ANNOTATION() {
        return TEST_DATE_ANNOTATION;
    }

    public void setTEST_DATE_ANNOTATION(String TEST_DATE_ANNOTATION) {
        this.TEST_DATE_ANNOTATION = TEST_DATE_ANNOTATION;
    }

    public String getPRINT_CONTEXT() {
        return PRINT_CONTEXT;
    }

    public void setPRINT_CONTEXT(String PRINT_CONTEXT) {
        this.PRINT_CONTEXT = PRINT_CONTEXT;
    }

    public String getTEST_DATE() {
        return TEST_DATE;
    }

    public void setTEST_DATE(String TEST_DATE) {
        this.TEST_DATE = TEST_DATE;
    }

    public String getSEX() {
        return SEX;
    }

    public void setSEX(String SEX) {
        this.SEX = SEX;
    }

    public String getTYPE_ANNOTATION() {
        return TYPE_ANNOTATION;
    }

    public void setTYPE_ANNOTATION(String TYPE_ANNOTATION) {
        this.TYPE_ANNOTATION = TYPE_ANNOTATION;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getRECEIVER() {
        return RECEIVER;
    }

    public void setRECEIVER(String RECEIVER) {
        this.RECEIVER = RECEIVER;
    }

    public String getTESTNAME_ANNOTATION() {
        return TESTNAME_ANNOTATION;
    }

    public void setTESTNAME_ANNOTATION(String TESTNAME_ANNOTATION) {
        this.TESTNAME_ANNOTATION = TESTNAME_ANNOTATION;
    }
}
