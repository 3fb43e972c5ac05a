<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>用户协议</title></head>
<body><h1>用户协议</h1><p>用户协议（测试页面）</p></body></html>
