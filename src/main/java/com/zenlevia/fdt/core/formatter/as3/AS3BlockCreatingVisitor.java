/*
 * Configures an AST visitor for AS3 source held in an Eclipse IDocument by overriding three
 * protected methods of its base visitor and installing a comment generator. The constructor passes
 * the document and preferences to the base class. It then builds a CommentModelGenerator from the
 * same preferences and from the document's preferred line delimiter. createModelCreatorRules and
 * createModifierRules each return a fresh array of rule objects, each bound to AST interfaces,
 * parser token constants or FormatterPreference keys. ignoreToken decides from each token's kind
 * alone whether it is skipped, and since no fields are declared here, the methods share no state.
 */
package com.zenlevia.fdt.core.formatter.as3;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.as.CommentModelGenerator;
import com.zenlevia.fdt.core.formatter.as.DirectASTVisitorWithComment;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.BlockLeftBraceCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.BodyCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.DeclarationCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.DefaultModelCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.ElseIfStatementCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.FirstBlockInCaseLeftBraceCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.FunctionParametersCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.ImportDeclarationsCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.MetaTagCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.ModifierNameCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.MonoStatementCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.PackageBodyCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.RBraceCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.ReturnTypeCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.StatementListInCaseCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.SwitchCaseCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.TokenBlankBeforeCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.TokenBlankBeforeMultiCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.TokenCanWrapBeforeCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.TokenWrapBeforeCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.TypeBodyCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.TypeCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.TypeNameCreator;
import com.zenlevia.fdt.core.formatter.as3.modelCreator.TypeReferenceCreator;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.BlankBeforeMultiProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.BlankBeforeNodeProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.BlankBeforeProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.BlockCommentProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.BodyProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.DeclarationHeaderProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.ListProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.MetaTagProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.NLBeforeNodeProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.NLPrefBeforeNodeProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.ObjectInitProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.PackageHeaderProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.PostfixStatementPostProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.TypeHeaderProcessor;
import com.zenlevia.fdt.core.formatter.as3.modelPostProcessors.WrapBeforeNodeProcessor;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.IAdditiveExpression;
import com.mitator.fdt.core.dom.IAndExpression;
import com.mitator.fdt.core.dom.IAnonymousFunction;
import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IArrayInitialiserContent;
import com.mitator.fdt.core.dom.IArrayInitializer;
import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.ICatch;
import com.mitator.fdt.core.dom.ICatches;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IConditionalAndExpression;
import com.mitator.fdt.core.dom.IConditionalCompilationBlock;
import com.mitator.fdt.core.dom.IConditionalExpression;
import com.mitator.fdt.core.dom.IConditionalOrExpression;
import com.mitator.fdt.core.dom.IDoStatement;
import com.mitator.fdt.core.dom.IElse;
import com.mitator.fdt.core.dom.IEqualityExpression;
import com.mitator.fdt.core.dom.IExclusiveOrExpression;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.IFinally;
import com.mitator.fdt.core.dom.IForEachInStatement;
import com.mitator.fdt.core.dom.IForInStatement;
import com.mitator.fdt.core.dom.IForLoop;
import com.mitator.fdt.core.dom.IForStatement;
import com.mitator.fdt.core.dom.IFunctionDeclaration;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IIfStatement;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IInclusiveOrExpression;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IMultiplicativeExpression;
import com.mitator.fdt.core.dom.IObjectInitialiser;
import com.mitator.fdt.core.dom.IObjectInitialiserVariable;
import com.mitator.fdt.core.dom.IPackageBody;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IParameterList;
import com.mitator.fdt.core.dom.IParameters;
import com.mitator.fdt.core.dom.IPostfixExpression;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IRelationalExpression;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.IShiftExpression;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.ISwitchStatement;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.dom.ITryStatement;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IUnaryExpression;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.dom.IWhileStatement;
import com.mitator.fdt.core.dom.IWithStatement;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.internal.core.parser.AS3ParserConstants;

import org.eclipse.jface.text.IDocument;

/**
 * Formatter visitor for AS3 sources. It supplies the tables the base visitor works from: creator
 * rules that build the format model for AST nodes, post-processor rules that then adjust blanks,
 * wraps and empty lines, and the token kinds to skip.
 */
public class AS3BlockCreatingVisitor extends DirectASTVisitorWithComment {

    /**
     * The document is handed to the base class and also read here for its line delimiter. The same
     * preferences object feeds both the visitor and the comment generator, so both follow one set
     * of settings.
     */
    public AS3BlockCreatingVisitor(IDocument document,
            IValueDistributor preferences) {
        // The base visitor and, on the next statement, the comment generator both receive this
        // same preferences reference, so they hold one IValueDistributor object. The document is
        // used twice: once by the base class and once to read its line delimiter. Neither argument
        // is checked for null in this constructor. Any base-class code that runs inside super(...)
        // runs before setCommentModelGenerator is called, so it cannot see the generator this
        // constructor installs.
        super(document, preferences);
        // The comment generator takes the document's preferred line delimiter, so the comment text
        // it produces uses the document's own line ending rather than a fixed one. It is installed
        // only after super(...) returns, because Java requires the super call to come first.
        this.setCommentModelGenerator(new CommentModelGenerator(DocumentUtil
                .getPreferedLineDelimiter(document), preferences));
    }

    /**
     * Each call builds a new array with new creator instances, so no creator object is shared
     * between two calls.
     */
    protected IModelCreator[] createModelCreatorRules() {
        // The rules fall into groups: closing-brace creators keyed by node class, declaration,
        // type and body creators (body ones pair a node class with an indent preference), token
        // blank-before creators, left-brace wrap creators, then imports and the catch-all
        // DefaultModelCreator. Each token rule pairs a token kind with a preference and a node
        // class, so one kind can have several preferences. ASSIGN goes with BlankBeforeInitialiser
        // for IVariableDeclaration and with BlankBeforeAssign for IAssignment. COLON has four
        // rules: variable and function declarations share BlankBeforeType, while conditional
        // expressions and object members each have their own. LPAREN in for, if, while and do
        // shares the single BlankBeforeCondition setting.
        return new IModelCreator[] {new TypeNameCreator(),
                new ModifierNameCreator(), new RBraceCreator(
                        IPackageDeclaration.class),
                new RBraceCreator(ITypeDeclaration.class),
                new RBraceCreator(IMethodDeclaration.class),
                new RBraceCreator(ISetterDeclaration.class),
                new RBraceCreator(IGetterDeclaration.class),
                new RBraceCreator(IAnonymousFunction.class),
                new RBraceCreator(IFunctionDeclaration.class),
                new RBraceCreator(IStatement.class),
                new RBraceCreator(ICatch.class),
                new RBraceCreator(IFinally.class),
                new RBraceCreator(IElse.class),
                new PackageBodyCreator(),
                new DeclarationCreator(IPackageDeclaration.class),
                new TypeBodyCreator(),
                new TypeCreator(ITypeDeclaration.class),
                new DeclarationCreator(IVariableDeclaration.class),
                new DeclarationCreator(IFunctionDeclaration.class),
                new DeclarationCreator(IMemberFunctionDeclaration.class),
                new DeclarationCreator(IFieldDeclaration.class),
                new MetaTagCreator(IComponentSetup.class),
                // indent
                new BodyCreator(
                        IStatementList.class,
                        FormatterPreference.SubBlockIndent,
                        true),
                new BodyCreator(
                        IConditionalCompilationBlock.class,
                        FormatterPreference.SubBlockIndent,
                        true),
                new BodyCreator(
                        IMethodDeclaration.class,
                        FormatterPreference.MethodIndent,
                        true),
                new BodyCreator(
                        IGetterDeclaration.class,
                        FormatterPreference.GetterIndent,
                        true),
                new BodyCreator(
                        ISetterDeclaration.class,
                        FormatterPreference.SetterIndent,
                        true),
                new BodyCreator(
                        IAnonymousFunction.class,
                        FormatterPreference.FunctionIndent,
                        true),
                new BodyCreator(
                        IFunctionDeclaration.class,
                        FormatterPreference.FunctionIndent,
                        true),
                new BodyCreator(
                        IIfStatement.class,
                        FormatterPreference.IfIndent,
                        true),
                new BodyCreator(
                        IElse.class,
                        FormatterPreference.ElseIndent,
                        true),
                new BodyCreator(
                        IWhileStatement.class,
                        FormatterPreference.WhileIndent,
                        true),
                new MonoStatementCreator(
                        IIfStatement.class,
                        FormatterPreference.IfIndent,
                        1),
                new MonoStatementCreator(
                        IWhileStatement.class,
                        FormatterPreference.WhileIndent,
                        1),
                new MonoStatementCreator(
                        IDoStatement.class,
                        FormatterPreference.DoWhileIndent,
                        0),
                new ElseIfStatementCreator(),
                new MonoStatementCreator(
                        IForLoop.class,
                        FormatterPreference.ForIndent,
                        -1),
                new BodyCreator(
                        IDoStatement.class,
                        FormatterPreference.DoWhileIndent,
                        true),
                new BodyCreator(IWithStatement.class,
                        FormatterPreference.WithIndent,
                        true),
                new BodyCreator(
                        ITryStatement.class,
                        FormatterPreference.TryIndent,
                        true),
                new BodyCreator(
                        ICatch.class,
                        FormatterPreference.CatchIndent,
                        true),
                new BodyCreator(
                        IFinally.class,
                        FormatterPreference.FinallyIndent,
                        true),
                new StatementListInCaseCreator(),
                new SwitchCaseCreator(),
                new BodyCreator(IForLoop.class,
                        FormatterPreference.ForIndent,
                        true),
                new FunctionParametersCreator(),
                // blank before
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.ASSIGN,
                        FormatterPreference.BlankBeforeInitialiser,
                        IVariableDeclaration.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.COLON,
                        FormatterPreference.BlankBeforeType,
                        IVariableDeclaration.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.COLON,
                        FormatterPreference.BlankBeforeType,
                        IBasicFunctionDeclaration.class),
                // type after a colon
                new TypeReferenceCreator(),
                new ReturnTypeCreator(),
                // expressions
                new TokenBlankBeforeMultiCreator(
                        FormatterPreference.BlankBeforeAssign,
                        IAssignment.class,
                        AS3ParserConstants.ASSIGN,
                        AS3ParserConstants.PLUSASSIGN,
                        AS3ParserConstants.MINUSASSIGN,
                        AS3ParserConstants.STARASSIGN,
                        AS3ParserConstants.SLASHASSIGN,
                        AS3ParserConstants.ANDASSIGN,
                        AS3ParserConstants.ANDANDASSIGN,
                        AS3ParserConstants.ORASSIGN,
                        AS3ParserConstants.ORORASSIGN,
                        AS3ParserConstants.XORASSIGN,
                        AS3ParserConstants.REMASSIGN,
                        AS3ParserConstants.LSHIFTASSIGN,
                        AS3ParserConstants.RSIGNEDSHIFTASSIGN,
                        AS3ParserConstants.RUNSIGNEDSHIFTASSIGN),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.HOOK,
                        FormatterPreference.BlankBeforeConditionalHook,
                        IConditionalExpression.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.COLON,
                        FormatterPreference.BlankBeforeConditionalColon,
                        IConditionalExpression.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.BIT_AND,
                        FormatterPreference.BlankBeforeBinary,
                        IAndExpression.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.BIT_OR,
                        FormatterPreference.BlankBeforeBinary,
                        IInclusiveOrExpression.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.XOR,
                        FormatterPreference.BlankBeforeBinary,
                        IExclusiveOrExpression.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.SC_AND,
                        FormatterPreference.BlankBeforeConditional,
                        IConditionalAndExpression.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.SC_OR,
                        FormatterPreference.BlankBeforeConditional,
                        IConditionalOrExpression.class),
                new TokenBlankBeforeMultiCreator(
                        FormatterPreference.BlankBeforeEquational,
                        IEqualityExpression.class,
                        AS3ParserConstants.EQ,
                        AS3ParserConstants.SEQ,
                        AS3ParserConstants.NE,
                        AS3ParserConstants.SNE),
                new TokenBlankBeforeMultiCreator(
                        FormatterPreference.BlankBeforeRelational,
                        IRelationalExpression.class,
                        AS3ParserConstants.GE,
                        AS3ParserConstants.GT,
                        AS3ParserConstants.LE,
                        AS3ParserConstants.LT),
                new TokenBlankBeforeMultiCreator(
                        FormatterPreference.BlankBeforeShift,
                        IShiftExpression.class,
                        AS3ParserConstants.LSHIFT,
                        AS3ParserConstants.RSIGNEDSHIFT,
                        AS3ParserConstants.RUNSIGNEDSHIFT),
                new TokenBlankBeforeMultiCreator(
                        FormatterPreference.BlankBeforeAdditive,
                        IAdditiveExpression.class,
                        AS3ParserConstants.PLUS,
                        AS3ParserConstants.MINUS),
                new TokenBlankBeforeMultiCreator(
                        FormatterPreference.BlankBeforeMultiplicative,
                        IMultiplicativeExpression.class,
                        AS3ParserConstants.STAR,
                        AS3ParserConstants.SLASH,
                        AS3ParserConstants.REM),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.COLON,
                        FormatterPreference.BlankBeforeObjectMemberColon,
                        IObjectInitialiserVariable.class),
                new TokenBlankBeforeMultiCreator(
                        FormatterPreference.BlankBeforePostfix,
                        IPostfixExpression.class,
                        AS3ParserConstants.INCR,
                        AS3ParserConstants.DECR),
                // , comma
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.COMMA,
                        FormatterPreference.BlankBeforeArgumentComma,
                        IArgumentList.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.COMMA,
                        FormatterPreference.BlankBeforeParameterComma,
                        IParameterList.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.COMMA,
                        FormatterPreference.BlankBeforeArrayComma,
                        IArrayInitialiserContent.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.COMMA,
                        FormatterPreference.BlankBeforeObjectComma,
                        IObjectInitialiser.class),
                // ( condition )
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.LPAREN,
                        FormatterPreference.BlankBeforeCondition,
                        IForLoop.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.LPAREN,
                        FormatterPreference.BlankBeforeCondition,
                        IIfStatement.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.LPAREN,
                        FormatterPreference.BlankBeforeCondition,
                        IWhileStatement.class),
                new TokenBlankBeforeCreator(
                        AS3ParserConstants.LPAREN,
                        FormatterPreference.BlankBeforeCondition,
                        IDoStatement.class),
                new TokenCanWrapBeforeCreator(AS3ParserConstants.DOT,
                        IPrimaryExpression.class,
                        FormatterPreference.DotIndent),
                // special Brace rules for case labels
                new FirstBlockInCaseLeftBraceCreator(),
                // Brace options
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapPackageBrace,
                        IPackageDeclaration.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapConditionalCompilerBlockBrace,
                        IConditionalCompilationBlock.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapTypeBrace,
                        ITypeDeclaration.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapTypeBrace,
                        IInterfaceDeclaration.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapMethodBrace,
                        IMethodDeclaration.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapGetterBrace,
                        IGetterDeclaration.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapSetterBrace,
                        ISetterDeclaration.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapFunctionBrace,
                        IAnonymousFunction.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapFunctionBrace,
                        IFunctionDeclaration.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapForBrace,
                        IForStatement.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapForBrace,
                        IForInStatement.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapForBrace,
                        IForEachInStatement.class),
                new BlockLeftBraceCreator(FormatterPreference.WrapIfBrace,
                        IIfStatement.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapElseBrace,
                        IElse.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapDoWhileBrace,
                        IDoStatement.class),
                new TokenWrapBeforeCreator(AS3ParserConstants.WHILE,
                        FormatterPreference.WrapBraceBeforeWhile,
                        IDoStatement.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapWhileBrace,
                        IWhileStatement.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapWithBrace,
                        IWithStatement.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapTryBrace,
                        ITryStatement.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapCatchBrace,
                        ICatch.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapFinallyBrace,
                        IFinally.class),
                new BlockLeftBraceCreator(
                        FormatterPreference.WrapSwitchBrace,
                        ISwitchStatement.class),
                // import formatting
                new ImportDeclarationsCreator(),
                // default one, should always be the last creator rule
                new DefaultModelCreator()

        };
    }

    /**
     * Builds the post-processor table. Like the creator table, it is a new array with new
     * instances on every call. Header processors for package and type declarations come first.
     * Next come the after-blank rules for expressions, then list and initialiser rules, comma
     * rules, the function-call rule and the wrap rules. Block comments, body, meta tag, empty-line
     * and declaration-header processors follow, and the postfix statement processor comes last.
     */
    protected IModelPostProcessor[] createModifierRules() {
        // Most blank-after rules here pair with a blank-before creator in the other table for the
        // same parent node class and tokens, but take their own preference. For x += 1, the
        // creator table ties PLUSASSIGN to BlankBeforeAssign and this table ties it to
        // BlankAfterAssign, so each side of the operator has a separate setting. The prefix rule
        // lists INCR, DECR and BANG under IUnaryExpression, while the postfix creator lists only
        // INCR and DECR. Empty lines before an ITypeDeclaration use BlankLinesBeforePackageType
        // when the parent class given is IPackageBody, and BlankLinesBeforePackageOutSideType when
        // it is IRoot.
        return new IModelPostProcessor[] {
                new PackageHeaderProcessor(),
                new TypeHeaderProcessor(),
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterInitialiser,
                        IExpression.class,
                        IVariableDeclaration.class,
                        AS3ParserConstants.ASSIGN),
                new BlankBeforeMultiProcessor(
                        FormatterPreference.BlankAfterAssign,
                        IExpression.class,
                        IAssignment.class,
                        AS3ParserConstants.ASSIGN,
                        AS3ParserConstants.PLUSASSIGN,
                        AS3ParserConstants.MINUSASSIGN,
                        AS3ParserConstants.STARASSIGN,
                        AS3ParserConstants.SLASHASSIGN,
                        AS3ParserConstants.ANDASSIGN,
                        AS3ParserConstants.ANDANDASSIGN,
                        AS3ParserConstants.ORASSIGN,
                        AS3ParserConstants.ORORASSIGN,
                        AS3ParserConstants.XORASSIGN,
                        AS3ParserConstants.REMASSIGN,
                        AS3ParserConstants.LSHIFTASSIGN,
                        AS3ParserConstants.RSIGNEDSHIFTASSIGN,
                        AS3ParserConstants.RUNSIGNEDSHIFTASSIGN),
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterConditionalHook,
                        IExpression.class,
                        IConditionalExpression.class,
                        AS3ParserConstants.HOOK),
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterConditionalColon,
                        IExpression.class,
                        IConditionalExpression.class,
                        AS3ParserConstants.COLON),
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterBinary,
                        IExpression.class,
                        IAndExpression.class,
                        AS3ParserConstants.BIT_AND),
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterBinary,
                        IExpression.class,
                        IInclusiveOrExpression.class,
                        AS3ParserConstants.BIT_OR),
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterBinary,
                        IExpression.class,
                        IExclusiveOrExpression.class,
                        AS3ParserConstants.XOR),
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterConditional,
                        IExpression.class,
                        IConditionalAndExpression.class,
                        AS3ParserConstants.SC_AND),
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterConditional,
                        IExpression.class,
                        IConditionalOrExpression.class,
                        AS3ParserConstants.SC_OR),
                new BlankBeforeMultiProcessor(
                        FormatterPreference.BlankAfterEquational,
                        IExpression.class,
                        IEqualityExpression.class,
                        AS3ParserConstants.EQ,
                        AS3ParserConstants.SEQ,
                        AS3ParserConstants.NE,
                        AS3ParserConstants.SNE),
                new BlankBeforeMultiProcessor(
                        FormatterPreference.BlankAfterRelational,
                        IExpression.class,
                        IRelationalExpression.class,
                        AS3ParserConstants.GE,
                        AS3ParserConstants.GT,
                        AS3ParserConstants.LE,
                        AS3ParserConstants.LT),
                new BlankBeforeMultiProcessor(
                        FormatterPreference.BlankAfterShift,
                        IExpression.class,
                        IShiftExpression.class,
                        AS3ParserConstants.LSHIFT,
                        AS3ParserConstants.RSIGNEDSHIFT,
                        AS3ParserConstants.RUNSIGNEDSHIFT),
                new BlankBeforeMultiProcessor(
                        FormatterPreference.BlankAfterAdditive,
                        IExpression.class,
                        IAdditiveExpression.class,
                        AS3ParserConstants.PLUS,
                        AS3ParserConstants.MINUS),
                new BlankBeforeMultiProcessor(
                        FormatterPreference.BlankAfterMultiplicative,
                        IExpression.class,
                        IMultiplicativeExpression.class,
                        AS3ParserConstants.STAR,
                        AS3ParserConstants.SLASH,
                        AS3ParserConstants.REM),
                new BlankBeforeNodeProcessor(
                        FormatterPreference.BlankAfterObjectMemberColon,
                        IExpression.class,
                        IObjectInitialiserVariable.class),
                new BlankBeforeMultiProcessor(
                        FormatterPreference.BlankAfterPrefix,
                        IExpression.class,
                        IUnaryExpression.class,
                        AS3ParserConstants.INCR,
                        AS3ParserConstants.DECR,
                        AS3ParserConstants.BANG),
                // list processors
                new ListProcessor(
                        FormatterPreference.BlankBeforeArgumentList,
                        FormatterPreference.BlankAfterArgumentList,
                        IArguments.class,
                        IArgumentList.class,
                        AS3ParserConstants.RPAREN),
                new ListProcessor(
                        FormatterPreference.BlankBeforeParameterList,
                        FormatterPreference.BlankAfterParameterList,
                        IParameters.class,
                        IParameterList.class,
                        AS3ParserConstants.RPAREN),
                new ListProcessor(
                        FormatterPreference.BlankBeforeArrayInit,
                        FormatterPreference.BlankAfterArrayInit,
                        IArrayInitializer.class,
                        IArrayInitialiserContent.class,
                        AS3ParserConstants.RBRACKET),
                new ObjectInitProcessor(
                        FormatterPreference.BlankBeforeObjectInit,
                        FormatterPreference.BlankAfterObjectInit,
                        IObjectInitialiser.class,
                        IObjectInitialiserVariable.class,
                        AS3ParserConstants.RBRACE),
                // comma
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterArgumentComma,
                        IExpression.class,
                        IArgumentList.class,
                        AS3ParserConstants.COMMA),
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterParameterComma,
                        IParameter.class,
                        IParameterList.class,
                        AS3ParserConstants.COMMA),
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterObjectComma,
                        IObjectInitialiserVariable.class,
                        IObjectInitialiser.class,
                        AS3ParserConstants.COMMA),
                new BlankBeforeProcessor(
                        FormatterPreference.BlankAfterArrayComma,
                        IExpression.class,
                        IArrayInitialiserContent.class,
                        AS3ParserConstants.COMMA),
                // after function call
                new BlankBeforeNodeProcessor(
                        FormatterPreference.BlankAfterFunctionCall,
                        IArguments.class,
                        IPrimaryExpression.class),
                // wrap options
                new WrapBeforeNodeProcessor(
                        FormatterPreference.WrapBraceBeforeElse,
                        IElse.class,
                        IIfStatement.class,
                        1),
                new WrapBeforeNodeProcessor(
                        FormatterPreference.WrapBraceBeforeCatch,
                        ICatch.class,
                        ICatches.class,
                        -1),
                                        new WrapBeforeNodeProcessor(
                        FormatterPreference.WrapBraceBeforeFinally,
                        IFinally.class,
                        ITryStatement.class,
                        -1),
                new BlockCommentProcessor(),
                new BodyProcessor(ITypeBody.class),
                new BodyProcessor(IPackageBody.class),
                new BodyProcessor(IRoot.class),
                new MetaTagProcessor(),
                // empty lines
                new NLPrefBeforeNodeProcessor(
                        IPackageDeclaration.class,
                        IRoot.class,
                        FormatterPreference.BlankLinesBeforePackage,
                        0),
                new NLPrefBeforeNodeProcessor(
                        ITypeDeclaration.class,
                        IPackageBody.class,
                        FormatterPreference.BlankLinesBeforePackageType,
                        1),
                new NLPrefBeforeNodeProcessor(
                        ITypeDeclaration.class,
                        IRoot.class,
                        FormatterPreference.BlankLinesBeforePackageOutSideType,
                        1),
                new NLBeforeNodeProcessor(IImportDeclaration.class, 1),
                new NLBeforeNodeProcessor(IMethodDeclaration.class, 1),
                new NLBeforeNodeProcessor(IStatementList.class, 1),
                new NLBeforeNodeProcessor(ICase.class, 1),
                // declaration headers e.g. class header, method
                // header and so on
                new DeclarationHeaderProcessor(ITypeDeclaration.class),
                new DeclarationHeaderProcessor(IMemberFunctionDeclaration.class),
                new DeclarationHeaderProcessor(IFieldDeclaration.class),
                new DeclarationHeaderProcessor(IVariableDeclaration.class),
                new PostfixStatementPostProcessor()
            };
    }

    /**
     * Tells the visitor whether a token is skipped during formatting. Only kinds EOF and NEWLINE are
     * skipped. Any other kind returns false and is processed, including kinds that no rule in
     * either table mentions.
     */
    protected boolean ignoreToken(IToken token) {
        // The kind is read once and compared with parser constants. Java accepts only compile-time
        // constants as case labels, so these constants must stay constant expressions for this
        // method to compile. A null token throws NullPointerException at this call, since getKind
        // is invoked without a check.
        switch (token.getKind()) {
            // Kinds EOF and NEWLINE fall through to a single return. Skipping another kind means adding
            // one more case label to this group.
            case AS3ParserConstants.EOF:
            // EOF and NEWLINE share one group, so the order of the two labels makes no difference.
            // Neither kind is named by any rule in the two tables above, so skipping them removes
            // no token that a rule refers to.
            case AS3ParserConstants.NEWLINE:
                // True means the token is skipped. Given the two labels above, the EOF token and
                // each NEWLINE token both give true.
                return true;
            // Returning false by default means a token kind is formatted unless it is listed
            // above, so a kind the grammar introduces later is formatted without any change here.
            default:
                // For example, COMMA, COLON and ASSIGN, all named by rules in the tables above,
                // reach this branch and return false. So does any token kind that no rule names.
                return false;
        }
    }
}
