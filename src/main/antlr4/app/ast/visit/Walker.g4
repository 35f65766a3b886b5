parser grammar Walker;

// One rule per NodeVisitor kind; NodeContext hands each rule's enter and exit to NodeVisitor.
options {
    tokenVocab = Tokenizer;
    contextSuperClass = NodeContext;
}

program : functionList block EOF ;

functionList : functionDefinition* ;

functionDefinition : IDENT LPAREN parameterList RPAREN LBRACE block RBRACE ;

parameterList : (parameter (COMMA parameter)*)? ;

parameter : PARAM ;

block : ifBlock ;

// Every chain ends in else.
ifBlock : if elseIf* else ;

if : IF condition THEN body ;

elseIf : ELSE IF condition THEN body ;

else : ELSE body ;

condition : boolExpression ;

body : statement ;

statement : action | nestedBlock ;

nestedBlock : LBRACE block RBRACE ;

action
    : foldAction
    | checkAction
    | callAction
    | pushAction
    | betAction
    | raiseAction
    | unreachableAction
    | parameterAction
    | functionCallAction
    ;

foldAction : FOLD ;

checkAction : CHECK ;

callAction : CALL ;

pushAction : PUSH ;

betAction : BET LPAREN intExpression RPAREN ;

raiseAction : RAISE LPAREN intExpression RPAREN ;

unreachableAction : UNREACHABLE (STRING TRUE?)? ;

parameterAction : PARAM ;

functionCallAction : IDENT LPAREN argumentList RPAREN ;

argumentList : (argument (COMMA argument)*)? ;

// A bare name or parameter reads as an integer; ^name as a boolean.
argument : intArgument | boolArgument | actionArgument ;

intArgument : intExpression ;

boolArgument : boolExpression ;

actionArgument : foldAction | checkAction | callAction | pushAction | betAction | raiseAction ;

boolExpression : boolTerm or* ;

or : OR boolTerm ;

boolTerm : boolFactor and* ;

and : AND boolFactor ;

boolFactor
    : boolParentheses
    | comparison
    | logicalConstant
    | predicateCall
    | boolVariable
    | boolParameter
    ;

boolParentheses : LPAREN boolExpression RPAREN ;

comparison : intExpression COMPARE intExpression ;

logicalConstant : TRUE | FALSE ;

predicateCall : call ;

call : (CARET_NAME | IDENT) LPAREN argumentList RPAREN ;

boolVariable : CARET_NAME | IDENT ;

boolParameter : PARAM ;

// Each operator exits after both its operands, so a - b - c is (a - b) - c and * / bind tighter.
intExpression : intTerm (mul | div)* (plus | minus)* ;

plus : PLUS intTerm (mul | div)* ;

minus : MINUS intTerm (mul | div)* ;

mul : STAR intTerm ;

div : SLASH intTerm ;

intTerm : intParentheses | intLiteral | intVariable | intParameter | functionCall ;

intParentheses : LPAREN intExpression RPAREN ;

intLiteral : INT ;

intVariable : HASH_NAME | IDENT ;

intParameter : PARAM ;

functionCall : invocation ;

invocation : IDENT LPAREN argumentList RPAREN ;
