lexer grammar Tokenizer;

IF : 'if' ;
THEN : 'then' ;
ELSE : 'else' ;
AND : 'and' ;
OR : 'or' ;
TRUE : [tT] [rR] [uU] [eE] ;
FALSE : [fF] [aA] [lL] [sS] [eE] ;
FOLD : 'fold' ;
CHECK : 'check' ;
CALL : 'call' ;
PUSH : 'push' ;
BET : 'bet' ;
RAISE : 'raise' ;
UNREACHABLE : 'unreachable' ;

COMPARE : '<' | '<=' | '>' | '>=' | '=' ;
PLUS : '+' ;
MINUS : '-' ;
STAR : '*' ;
SLASH : '/' ;
LPAREN : '(' ;
RPAREN : ')' ;
LBRACE : '{' ;
RBRACE : '}' ;
COMMA : ',' ;

INT : [0-9]+ ;
STRING : '"' ~["\r\n]* '"' ;
// A parameter reference: '$' and the name, as written in the definition.
PARAM : '$' NAME ;
// A boolean variable or a predicate name; the predicate keeps its '^'.
CARET_NAME : '^' NAME ;
// An integer variable.
HASH_NAME : '#' NAME ;
IDENT : NAME ;
fragment NAME : [a-zA-Z_] [a-zA-Z_0-9]* ;

COMMENT : '//' ~[\r\n]* -> skip ;
WS : [ \t\r\n]+ -> skip ;
