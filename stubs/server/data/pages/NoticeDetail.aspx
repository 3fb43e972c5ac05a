<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>公告详情</title></head>
<body><h1>公告详情</h1><p>公告详情（测试页面）</p></body></html>
